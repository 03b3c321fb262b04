/*
 * Indexes a container's descriptors by keys built from the scope and each type key, and answers
 * lookups by pairing the found descriptor with scope, provider and a factory-made value.
 */
package unnamed

class PropertyIndex(container: ContainerScope, scope: Scope, provider: BaseVersion, factory: Function1<TypeKey?, ResultValue?>) : BindingProvider {
    private val scope: Scope = scope // 关联的作用域

    private val provider: BaseVersion = provider

    private val factory: Function1<TypeKey?, ResultValue?> = factory // 绑定值的工厂函数

    private val bindings: kotlin.collections.Map<TypeKey?, ParameterDescriptor?>

    /**
     * associateBy keeps the last descriptor when two produce the same key.
     */
    init {
        // 构建绑定描述符映射表
        bindings = container.getDescriptors().associateBy { desc ->
                KeyFactory.createKey(scope, desc.typeKey)
            }
    }

    val keys: Collection<TypeKey?>
        /**
         * 获取所有已绑定的键
         * @return 键的集合
         */
        get() = bindings.keys

    override fun findBinding(key: TypeKey?): ClassData? {
        val descriptor = bindings[key]
        return descriptor?.let { d ->
            ClassData(scope, d, provider, factory(key))
        }
    }
}
