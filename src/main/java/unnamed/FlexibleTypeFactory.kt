package unnamed

object FlexibleTypeFactory : FlexibleTypeDeserializer {
    override fun create(
        proto: ProtoBuf.Type,
        flexibleId: String,
        lowerBound: SimpleType,
        upperBound: SimpleType,
    ): KotlinType = when (flexibleId) {
        "kotlin.jvm.PlatformType" -> {
            // A platform type carrying the raw type extension is rebuilt as a raw
            // type; otherwise an ordinary flexible type is created.
            if (proto.hasExtension(JvmProtoBuf.isRaw))
                RawTypeImpl(lowerBound, upperBound)
            else
                KotlinTypeFactory.flexibleType(lowerBound, upperBound)
        }
        else -> ErrorTypes.createErrorType("Error java flexible type with id: $flexibleId. ($lowerBound..$upperBound)")
    }
}
