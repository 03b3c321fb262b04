/*
 * Rewrites Kotlin types so that collection mutability and nullability of flexible types follow the
 * DisplayOptions that lc returns for each type position. approximateType splits a flexible type
 * into its two bounds. approximateSimpleType rebuilds one simple type and calls back into
 * approximateType for each argument. The index i numbers positions in pre-order, so lc(i) picks
 * the options for that spot. Every result carries the number of positions it used and a changed
 * flag, and an unchanged type is returned as the original object.
 */
package unnamed

@JvmField
val NULLABLE_QUALIFIER          = NullabilityQualifierWithMigrationStatus(NullabilityQualifier.NULLABLE)
@JvmField
val NOT_NULL_QUALIFIER          = NullabilityQualifierWithMigrationStatus(NullabilityQualifier.NOT_NULL)

/**
 * Any value other than INFLEXIBLE counts as flexible, which covers both the lower and the upper
 * bound.
 */
fun isFlexible(flexibility: Flexibility) = flexibility != Flexibility.INFLEXIBLE

@Suppress("NOTHING_TO_INLINE")
inline fun <T> T.wrapPlain() = QualifiedValue(this, null)

fun KotlinType.hasSpecialAnnotation() = annotations.findAnnotation(NullabilityQualifier.NULLABLE) != null

/**
 * An inflexible type keeps its declared nullability with no qualifier. For a flexible type,
 * options can force nullable or not-null, and both forced results carry NULLABLE_QUALIFIER.
 */
fun KotlinType.nullabilityOf(
    options: DisplayOptions,
    flexibility: Flexibility
): QualifiedValue<Boolean> {
    if (!isFlexible(flexibility)) return isMarkedNullable.wrapPlain()

    when (options.nullability) {
        Nullability.NULLABLE -> return true.wrapNullable()
        Nullability.NOT_NULL -> return false.wrapNullable()
        else -> {}
    }

    return isMarkedNullable.wrapPlain()
}

inline fun <T> T.wrapNullable() = QualifiedValue(this, NULLABLE_QUALIFIER)
inline fun <T> T.wrapNotNull() = QualifiedValue(this, NOT_NULL_QUALIFIER)

fun UnwrappedType.approximateType(
    lc: (Int) -> DisplayOptions,
    i: Int
): ApproximationResult {
    // A dynamic type is never rewritten and counts as one position.
    if (isDynamic()) return ApproximationResult(this, 1, false)
    return when (this) {
        is FlexibleType -> {
            // Both bounds start at the same index, so they read the same options, and the reported
            // count is the lower bound's.
            val yr = approximateSimpleType(lowerBound, lc, i, Flexibility.FLEXIBLE_LOWER)
            val yr2 = approximateSimpleType(upperBound, lc, i, Flexibility.FLEXIBLE_UPPER)

            // The sizes of both bounds are read but not used.
            yr.count
            yr2.count
            val changed = yr.changed || yr2.changed
            // This is the first new bound that converts to a KotlinType, and it is handed to
            // wrapFlexible along with the rebuilt pair.
            val _this = yr.type.asKotlinType()
                    ?: yr2.type.asKotlinType()
            ApproximationResult(
                if (changed)
                    wrapFlexible(
                        when (this) {
                            is FlexibleTypeMarker -> FlexibleTypeMarker(yr.type, yr2.type)
                            else -> SimpleTypeFactory.createFlexibleType(yr.type, yr2.type)
                        },
                        _this
                    )
                else
                    this,
                yr.count,
                changed
            )
        }
        is SimpleType -> {
            approximateSimpleType(this, lc, i, Flexibility.INFLEXIBLE)
        }
    }
}

/**
 * Only a class descriptor in a flexible position is remapped. READ_ONLY turns a mutable collection
 * into its read-only form on the lower bound, and MUTABLE does the reverse on the upper bound. A
 * remap comes back with NOT_NULL_QUALIFIER.
 */
fun ClassifierDescriptor.mutabilityOf(
    options: DisplayOptions,
    flexibility: Flexibility
): QualifiedValue<ClassifierDescriptor> {
    if (!isFlexible(flexibility)) return wrapPlain()
    if (this !is ClassDescriptor) return wrapPlain()

    when (options.mutability) {
        Mutability.READ_ONLY -> {
            if (flexibility == Flexibility.FLEXIBLE_LOWER) {
                if (CollectionMapping.isMutable(this)) {
                    return CollectionMapping.mutableToReadOnly(this).wrapNotNull()
                }
            }
        }
        Mutability.MUTABLE -> {
            if (flexibility == Flexibility.FLEXIBLE_UPPER) {
                if (CollectionMapping.isReadOnly(this)) {
                    return CollectionMapping.readOnlyToMutable(this).wrapNotNull()
                }
            }
        }
        else -> {}
    }

    return wrapPlain()
}

fun approximateSimpleType(
    b: SimpleType,
    lc: (Int) -> DisplayOptions,
    i: Int,
    flexibility: Flexibility
): SimpleApproximation {
    // An inflexible type with no arguments has nothing to change and uses one position.
    if (!isFlexible(flexibility) && b.arguments.isEmpty()) return SimpleApproximation(b, 1, false)

    val bj = b.constructor.declarationDescriptor
        ?: return SimpleApproximation(b, 1, false)

    val nr = lc(i)
    val mr = bj.mutabilityOf(nr, flexibility)
    val bj2 = mr.value
    val bl = mr.qualifier

    var changed = false
    val k = bj2.typeConstructor

    // j2 moves past every argument's subtree, and a star projection uses one slot. For example,
    // with List<Map<K,V>> at i=0, Map is at 1, K at 2 and V at 3, so j2 ends at 4 and i4 is 4.
    var j2 = i + 1
    changed = changed || bl != null
    val arguments = b.arguments
        .mapIndexed { index, projection ->
            val m = projection
            if (m.isStarProjection) {
                j2++

                TypeUtils.makeStarProjection(bj2.typeConstructor.parameters[index])
            } else {
                val ur = m.type.unwrap().approximateType(lc, j2)

                changed = changed or ur.changed
                j2 += ur.count

                TypeUtils.createProjection(
                    type = ur.type,
                    projectionKind = m.projectionKind,
                    typeParameterDescriptor = k.parameters[index]
                )
            }
        }

    val mr2 = b.nullabilityOf(nr, flexibility)
    val booleanValue = mr2.value
    val bl2 = mr2.qualifier

    val i4 = j2 - i

    // With no mutability swap, no argument change and no nullability qualifier, b is returned as
    // is, with only its count.
    if (!changed && bl2 == null) {
        return SimpleApproximation(
            b,
            i4,
            false
        )
    }

    // b.annotations is always in the list, so combineAnnotations never gets an empty list; missing
    // qualifiers are dropped by filterNotNull.
    val b1 = SimpleTypeFactory.createTypeWithAnnotations(
        annotations = combineAnnotations(
            listOf(
                b.annotations,
                bl,
                bl2
            ).filterNotNull()
        ),
        constructor = k,
        arguments = arguments,
        nullable = booleanValue
    )

    var w: UnwrappedType = if (nr.isHidden) {
        PreservedType(b1)
    } else {
        b1
    }

    // When nullability was forced and the options are enabled, the result becomes a flexible pair
    // of the original type and the new one.
    if (bl2 != null && nr.isEnabled) w = wrapFlexible(b, w)

    return SimpleApproximation(
        w as SimpleType, i4, true
    )
}

/**
 * This is the entry point: numbering starts at 0 and the count is discarded.
 */
fun KotlinType.approximateOuterType(
    lc: (Int) -> DisplayOptions
) = unwrap().approximateType(lc, 0).changedType

/**
 * A single set is returned unchanged, several are merged into CompositeAnnotations, and an empty
 * list fails through error().
 */
fun combineAnnotations(list: List<Annotations>) = list.run {
    when (size) {
        0 -> error("At least one Annotations object expected")
        1 -> single()
        else -> CompositeAnnotations(list.toList())
    }
}
