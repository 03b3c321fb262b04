/*
 * Decodes serialized member metadata and derives descriptor strings for functions, properties and
 * constructors. Each read method turns its input into one ByteArrayInputStream and consumes it in
 * two stages: readData takes a length-delimited string-table message, then the rest of the stream
 * is parsed as a class context, package or function message, so the string table must be read
 * first. One PlatformNameResolver, built and registered with TypeRegistry when the object
 * initializes, is passed to every parse. The signature methods prefer names and descriptors stored
 * in extensions, else assemble them from types, and return null once any type has no string.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

object MetadataReader {
    private val nameResolver: PlatformNameResolver

    val defaultNameResolver: PlatformNameResolver
        get() = nameResolver

    /**
     * Runs once, on first use of the object; the resolver is registered with TypeRegistry before
     * it is stored, so every parse below gets a registered instance.
     */
    init {
        val registry = PlatformNameResolver.create()
        TypeRegistry.register(registry)
        nameResolver = registry
    }

    @JvmStatic
    fun readClass(
        data: Array<String>,
        strings: Array<String>
    ): Pair<Envelope, ResolutionContext> {
        return readClassFromBytes(Base64Codec.decode(data), strings)
    }

    @JvmStatic
    fun readClassFromBytes(
        bytes: ByteArray?,
        strings: Array<String>
    ): Pair<Envelope, ResolutionContext> {
        // readData is evaluated into a local before the second parser runs on the same stream;
        // reversing the order would make the second parser read the string-table bytes.
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val readData =
            readData(byteArrayInputStream, strings)
        return Pair(
            readData,
            ResolutionContext.readFrom(byteArrayInputStream, nameResolver)
        )
    }

    @JvmStatic
    fun readProperty(
        data: Array<String>,
        strings: Array<String>
    ): Pair<Envelope, PackageProto> {
        return readPropertyFromBytes(Base64Codec.decode(data), strings)
    }

    @JvmStatic
    fun readPropertyFromBytes(
        bytes: ByteArray?,
        strings: Array<String>
    ): Pair<Envelope, PackageProto> {
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val readData =
            readData(byteArrayInputStream, strings)
        return Pair(
            readData,
            PackageProto.parseFrom(byteArrayInputStream, nameResolver)
        )
    }

    @JvmStatic
    fun readFunction(
        data: Array<String>,
        strings: Array<String>
    ): Pair<Envelope, FunctionProto> {
        // Same two-stage read as readClassFromBytes, with the decode inlined and the remainder
        // parsed as a function.
        val byteArrayInputStream = ByteArrayInputStream(Base64Codec.decode(data))
        val readData =
            readData(byteArrayInputStream, strings)
        val parseFrom =
            FunctionProto.parseFrom(byteArrayInputStream, nameResolver)
        return Pair(
            readData,
            parseFrom
        )
    }

    @JvmStatic
    fun isPropertyFlagSet(propertyProto: PropertyProto): Boolean {
        return MemberFlags.propertyFlag.get(propertyProto.getExtension(TypeRegistry.flags))
    }

    @Throws(IOException::class)
    fun readData(
        inputStream: InputStream,
        strings: Array<String>
    ): Envelope {
        // Pairs the parsed string table with the caller's strings array; an IOException from the
        // delimited parse propagates to the caller.
        return Envelope(
            TypeRegistry.StringTableData.parseDelimitedFrom(
                inputStream, nameResolver
            ), strings
        )
    }

    fun getNullableString(
        type: TypeProto,
        scope: Scope
    ): String? {
        // Null when the type carries no string value; otherwise the value is resolved to a
        // qualified name through the scope and looked up in StringTable. The signature methods
        // treat null as no signature at all.
        var str: String? = null
        if (type.hasStringValue()) {
            str = StringTable.get(scope.getQualifiedName(type.stringValue))
        }
        return str
    }

    fun getFunctionSignature(
        functionProto: FunctionProto, scope: Scope,
        planItems: PlanItemList
    ): MemberSignature.ConcatDescriptor? {
        val typeRef =
            ProtoExtensions.getExtensionOrNull(functionProto, TypeRegistry.methodSignature)
        val index: Int
        // The name comes from the extension's index when present, else from getOldFlags(); either
        // is resolved through scope.getString only at the return.
        index = if (typeRef != null && typeRef.hasIndex()) typeRef.index else functionProto.getOldFlags()
        val s: String
        if (typeRef != null && typeRef.hasString()) {
            s = scope.getString(typeRef.string)
        } else {
            // Receiver type comes first, then the value parameters in declaration order; the
            // ArrayList size arguments only set initial capacity.
            val list: List<TypeProto> = CollectionUtils.collectList(
                ProtoTypes.getReceiverType(
                    functionProto,
                    planItems
                )
            )
            val parameters = functionProto.valueParameterList
            val arrayList = ArrayList<TypeProto>(CollectionSizes.sizeOf(parameters, 10))
            val iterator: Iterator<ValueParameterProto> = parameters.iterator()
            while (iterator.hasNext()) {
                arrayList.add(ProtoTypes.getValueParameterType(iterator.next(), planItems))
            }
            val concat: List<TypeProto> = ListUtil.concat(list, arrayList)
            val parameterDescriptors =
                ArrayList<String>(CollectionSizes.sizeOf(concat, 10))
            val iterator2: Iterator<TypeProto> = concat.iterator()
            while (iterator2.hasNext()) {
                val nullableString = getNullableString(iterator2.next(), scope) ?: return null
                parameterDescriptors.add(nullableString)
            }
            // The text after ")" comes from the function's return type.
            val joinToString = getNullableString(ProtoTypes.getReturnType(functionProto, planItems), scope) ?: return null
            // No separator is used: parts "I" and "J" with return "V" give "(IJ)V".
            s = parameterDescriptors.joinToString("", "(", ")") + joinToString
        }
        return MemberSignature.ConcatDescriptor(scope.getString(index), s)
    }

    fun getPropertySignature(
        propertyProto: PropertyProto, scope: Scope,
        planItems: PlanItemList, requireField: Boolean = true
    ): MemberSignature.ColonDescriptor? {
        val typeRef =
            ProtoExtensions.getExtensionOrNull(propertyProto, TypeRegistry.propertySignature)
        // No propertySignature extension means no signature. With requireField true, the default,
        // a missing payload also returns null; with false, both name and descriptor fall back.
        if (typeRef != null) {
            val index: Int
            val s: String
            val fieldSignature = if (typeRef.hasPayload()) typeRef.payload else null
            if (fieldSignature == null && requireField) {
                return null
            }
            index =
                if (fieldSignature != null && fieldSignature.hasIndex()) fieldSignature.index else propertyProto.getOldFlags()
            if (fieldSignature != null && fieldSignature.hasString()) {
                s = scope.getString(fieldSignature.string)
            } else {
                // Falls back to the property's own type; a type without a string makes the whole
                // result null.
                s = getNullableString(ProtoTypes.getTypeRef(propertyProto, planItems), scope)
                    ?: return null
            }
            return MemberSignature.ColonDescriptor(scope.getString(index), s)
        }
        return null
    }

    fun getConstructorSignature(
        constructorProto: ConstructorProto,
        scope: Scope, planItems: PlanItemList
    ): MemberSignature.ConcatDescriptor? {
        val typeRef =
            ProtoExtensions.getExtensionOrNull(constructorProto, TypeRegistry.constructorSignature)
        val name: String
        // Without an extension index the name is the fixed "<init>".
        name = if (typeRef != null && typeRef.hasIndex()) scope.getString(typeRef.index) else "<init>"
        val s: String
        if (typeRef != null && typeRef.hasString()) {
            s = scope.getString(typeRef.string)
        } else {
            val parameters = constructorProto.valueParameterList
            val arrayList = ArrayList<String>(CollectionSizes.sizeOf(parameters, 10))
            var nullableString: String
            val iterator: Iterator<ValueParameterProto> = parameters.iterator()
            while (iterator.hasNext()) {
                nullableString = getNullableString(ProtoTypes.getValueParameterType(iterator.next(), planItems), scope) ?: return null
                arrayList.add(nullableString)
            }
            // Constructors get no receiver or return type lookup; the fixed ")V" suffix closes the
            // list, so a constructor with no parameters gives "()V".
            s = arrayList.joinToString("", "(", ")V")
        }
        return MemberSignature.ConcatDescriptor(name, s)
    }


}
