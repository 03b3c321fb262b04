/*
 * Reads the bounds of a KotlinType from its unwrapped form. For a FlexibleType, each bound
 * function returns that type's matching bound. Otherwise it returns the unwrapped value itself,
 * which must be a BoolResult. asFlexibleType casts without checking, so callers should test
 * isFlexible first.
 */
package unnamed

object FlexibleTypes {
    @JvmStatic
    fun lowerBound(type: KotlinType): BoolResult {
        val bound: BoolResult

        var value = type.unwrapped

        bound = if (value is FlexibleType) {
            value.lowerBound
        } else {
            if (value !is BoolResult) {
                // An unwrapped value that is neither kind stops here and is never returned.
                throw NoWhenBranchMatchedException()
            }
            value
        }
        return bound

    }

    @JvmStatic
    fun upperBound(type: KotlinType): BoolResult {
        val bound: BoolResult

        var value = type.unwrapped

        bound = if (value is FlexibleType) {
            value.upperBound
        } else {
            if (value !is BoolResult) {
                throw NoWhenBranchMatchedException()
            }
            value
        }

        return bound
    }

    @JvmStatic
    fun isFlexible(type: KotlinType): Boolean {
        return type.unwrapped is FlexibleType
    }

    @JvmStatic
    fun asFlexibleType(type: KotlinType): FlexibleType {
        return type.unwrapped as FlexibleType
    }
}
