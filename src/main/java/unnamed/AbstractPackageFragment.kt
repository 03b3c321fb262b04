/*
 * Package fragment that builds its member scope lazily from a ContainerScope proto. The
 * constructor derives a TableNameResolver from the proto's qualifiedNames and strings, plus a
 * PropertyIndex over it. initialize must then run once, before memberScope is read, to create the
 * LazyPackageScope and drop the proto reference.
 */
package unnamed

abstract class AbstractPackageFragment(context: ProtoContext, memoizer: MemoizerFactory, module: ModuleContext, proto: ContainerScope,
                                       components: BaseVersion, classDataFinder: ClassDataFinder?) : AbstractRelationScope(context, memoizer, module) {

    protected val classResolver: TableNameResolver = with(proto) { TableNameResolver(qualifiedNames, strings) }
    protected val propertyIndex = PropertyIndex(proto, classResolver, components, { classDataFinder ?: ResultValue.UNRESOLVED })
    var proto: ContainerScope? = proto
    val components: BaseVersion = components
    val classDataFinder: ClassDataFinder? = classDataFinder

    lateinit var _memberScope: TableScope
    override val memberScope: TableScope
        get() = _memberScope
    override fun getContext() = propertyIndex

    open fun initialize(packageProto: PackageProto) {
        // A null proto means initialize already ran, so a second call throws IllegalStateException
        // instead of building another scope.
        val _proto = proto ?: throw IllegalStateException("Repeated call to DeserializedPackageFragmentImpl::initialize")
        proto = null

        _memberScope = LazyPackageScope(this, _proto.packageFqName, classResolver, components, classDataFinder, packageProto,
                object : () -> List<KeyElement> {
                    override fun invoke(): List<KeyElement> =
                            getContext().keys
                                    .filter { !it.isLocal && it !in ItemDlg.getKeys() }
                                    .map { it.name }
                })
    }
}
