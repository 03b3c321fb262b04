/*
 * Contract for collecting supertypes per class declaration and producing a result of type T.
 */
package unnamed

internal interface SupertypeCollector<T> {
    fun getCommonSupertype(types: Collection<KotlinType>): KotlinType?
    fun record(old: KotlinType, declaration: ClassDeclaration)
    fun getResult(declaration: ClassDeclaration): T
    fun isComplete(): Boolean
    fun describe(declaration: ClassDeclaration): String
}
