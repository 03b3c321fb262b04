/*
 * Resolves type references that a record may hold either inline as a full ResolutionContext or as
 * an id looked up through itemList.type. Each accessor checks the inline form first, so it wins
 * when both are set, and only then the id form. Accessors for required slots throw
 * IllegalStateException through error() when neither form is set. Accessors for optional slots
 * return null instead. List accessors use the inline list when it is non-empty and otherwise map
 * each id to a type.
 */
package unnamed

/**
 * For an Envelope the inline form is payload and the id form is length; the result is null when
 * neither is present.
 */
fun Envelope.getVarargElementTypeOrNull(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasPayload() -> payload
        hasLength() -> itemList.type(length)
        else -> null
    }
}

/**
 * ifEmpty { null } turns an empty inline list into null so the elvis falls through to the ids.
 * With no inline bounds and ids [3, 5], this returns [type(3), type(5)]. When both lists are
 * empty, the result is an empty list.
 */
fun TypeParameter.getUpperBounds(itemList: PlanItemList): List<ResolutionContext> {
    return upperBoundList.ifEmpty { null }
        ?: upperBoundIdList.map(itemList::type)
}

fun TypeAlias.getTypeAliasUnderlyingType(itemList: PlanItemList): ResolutionContext {
    return when {
        hasUnderlyingType() -> underlyingType
        hasUnderlyingTypeId() -> itemList.type(underlyingTypeId)
        else -> error("No underlyingType in ProtoBuf.TypeAlias")
    }
}

/**
 * Here header is the inline form and checksum is the id form. A missing type is an error rather
 * than null.
 */
fun Envelope.getValueParameterType(itemList: PlanItemList): ResolutionContext {
    return when {
        hasHeader() -> header
        hasChecksum() -> itemList.type(checksum)
        else -> error("No type in ProtoBuf.ValueParameter")
    }
}

/**
 * Performs the same lookup as getAbbreviatedType, but on a builder, so a type still under
 * construction can be resolved.
 */
fun ResolutionContext.Builder.getAbbreviatedTypeFromBuilder(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasAbbreviatedType() -> abbreviatedType
        hasAbbreviatedTypeId() -> itemList.type(abbreviatedTypeId)
        else -> null
    }
}

/**
 * Follows the same inline-first, ids-second fallback as getUpperBounds.
 */
fun ParameterDescriptor.getSupertypes(itemList: PlanItemList): List<ResolutionContext> {
    return supertypeList.ifEmpty { null }
        ?: supertypeIdList.map(itemList::type)
}

fun PropertyDef.getPropertyReturnType(itemList: PlanItemList): ResolutionContext {
    return when {
        hasReturnType() -> returnType
        hasReturnTypeId() -> itemList.type(returnTypeId)
        else -> error("No returnType in ProtoBuf.Property")
    }
}

fun FunctionDef.getFunctionReturnType(itemList: PlanItemList): ResolutionContext {
    return when {
        hasReturnType() -> returnType
        hasReturnTypeId() -> itemList.type(returnTypeId)
        else -> error("No returnType in ProtoBuf.Function")
    }
}

fun PropertyDef.getPropertyReceiverType(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasReceiverType() -> receiverType
        hasReceiverTypeId() -> itemList.type(receiverTypeId)
        else -> null
    }
}

fun FunctionDef.getFunctionReceiverType(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasReceiverType() -> receiverType
        hasReceiverTypeId() -> itemList.type(receiverTypeId)
        else -> null
    }
}

fun ResolutionContext.getFlexibleUpperBound(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasFlexibleUpperBound() -> flexibleUpperBound
        hasFlexibleUpperBoundId() -> itemList.type(flexibleUpperBoundId)
        else -> null
    }
}

/**
 * Checks both forms in the same way getPropertyReceiverType does, but needs no itemList because
 * nothing is looked up.
 */
fun PropertyDef.hasPropertyReceiver(): Boolean = hasReceiverType() || hasReceiverTypeId()

fun FunctionDef.hasFunctionReceiver(): Boolean = hasReceiverType() || hasReceiverTypeId()

fun ResolutionContext.getOuterType(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasOuterType() -> outerType
        hasOuterTypeId() -> itemList.type(outerTypeId)
        else -> null
    }
}

/**
 * Unlike getAbbreviatedType, a type alias must have an expanded type, so a missing one throws.
 */
fun TypeAlias.getExpandedType(itemList: PlanItemList): ResolutionContext {
    return when {
        hasExpandedType() -> expandedType
        hasExpandedTypeId() -> itemList.type(expandedTypeId)
        else -> error("No expandedType in ProtoBuf.TypeAlias")
    }
}

fun ResolutionContext.getAbbreviatedType(itemList: PlanItemList): ResolutionContext? {
    return when {
        hasAbbreviatedType() -> abbreviatedType
        hasAbbreviatedTypeId() -> itemList.type(abbreviatedTypeId)
        else -> null
    }
}
