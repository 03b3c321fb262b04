// Runs in phase initialize (gmavenplus). Maven resolves AARs but never puts them on a class path:
// each resolved AAR is unpacked under target/aar, its classes.jar stands in for the artifact, and
// Debian's aapt makes R (for the app and every library package) and the resource apk that
// Robolectric reads through com/android/tools/test_config.properties.
def target = new File(project.build.directory)
def base = project.basedir
new File(project.properties['build.src']).deleteDir()
// Kotlin compiles every source each time: old classes of files that left the build must not linger.
new File(project.build.outputDirectory).deleteDir()

def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                def f = new File(dir, e.name)
                if (e.directory) {
                    f.mkdirs()
                } else {
                    f.parentFile.mkdirs()
                    f.withOutputStream { it << zip.getInputStream(e) }
                }
            }
        }
        // aapt v1 reads <item type="id">, not the newer <id> tag.
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name=/, '<item type="id" name=')
            }
        }
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {
        new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
    }
    a.file = jar
    a.artifactHandler.addedToClasspath = true
    def res = new File(dir, 'res')
    if (a.scope != 'test' && res.isDirectory() && res.list().length > 0) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'app-resources.apk')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml",
           '-S', "$base/src/main/res"] + resDirs.collectMany { ['-S', it.path] } +
          ['-I', project.properties['framework.res'], '-J', rDir.path, '-F', apk.path]
if (packages) {
    cmd += ['--extra-packages', packages.unique().join(':')]
}
def proc = cmd.execute()
def out = new StringBuilder(), err = new StringBuilder()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) {
    throw new RuntimeException("aapt failed:\n$out\n$err")
}

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=${apk.path}
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.pelvolor.takewithone
"""
