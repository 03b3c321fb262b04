/*
 * Models a constructor reached through a type alias. It wraps an underlying constructor
 * (withDispatchReceiver) and presents it with the alias's type parameters, visibility and source.
 * createConstructor builds one by substituting the alias's underlying type into the constructor,
 * its value parameters and its dispatch receiver, and it returns null as soon as any of those
 * steps fails. substitute makes a substituted copy and then rebinds that copy's wrapped
 * constructor to the copy's own return type. A lazily computed value builds a second descriptor
 * that has this one as its original.
 */
package unnamed

class TypeAliasConstructor(
    val storageManager: NameResolverBundle,
    val aliasDescriptor: TypeAliasDescriptor,
    withDispatchReceiver: ConstructorScope,
    sm: TypeAliasConstructorDescriptor?,
    bl: Annotations2,
    kind: Sortable.Kind,
    ik: ResultValue
) : BaseConstructorDescriptor(aliasDescriptor, sm, bl, Name.special("<init>"), kind, ik),
    TypeAliasConstructorDescriptor {

    /**
     * Takes the actual flag from the alias, so the constructor matches its alias's actual status.
     */
    init {
        setActual(aliasDescriptor.isActual())
    }

    /**
     * Mutable so that substitute can rebind a freshly made copy after it is constructed, and only
     * setWithDispatchReceiver can change it.
     */
    private var withDispatchReceiver: ConstructorScope = withDispatchReceiver
        private set

    fun setWithDispatchReceiver(xi: ConstructorScope) {
        withDispatchReceiver = xi
    }

    /**
     * Computed at most once through storageManager. It yields a new TypeAliasConstructor whose
     * original is this one, or null when getCorrectedTypeSubstitutor returns null for the alias.
     */
    private val lazyInnerConstructor = storageManager.createLazyValue<TypeAliasConstructor?> {
        // the constructor parameter is captured here, not the mutable property
        val xi = withDispatchReceiver

        val tm =
            TypeAliasConstructor(
                storageManager,
                aliasDescriptor,
                xi,
                this,
                xi.getAnnotations(),
                xi.getKind(),
                aliasDescriptor.getSource()
            )
        val r = getCorrectedTypeSubstitutor(aliasDescriptor)
        if (r != null) {
            // Passes no first receiver, the wrapped constructor's dispatch receiver substituted by
            // r (null when it has none), and this constructor's own value parameters and return
            // type, with FINAL modality.
            tm.initialize(
                null,
                xi.getDispatchReceiverParameter()?.substitute(r),
                aliasDescriptor.getTypeParameters(),
                getValueParameters(), getReturnType(), Modality.FINAL, aliasDescriptor.getVisibility()
            )
            tm
        } else {
            null
        }
    }

    /**
     * Returns the current wrapped constructor, which may have been replaced by
     * setWithDispatchReceiver after construction.
     */
    override fun getWithDispatchReceiverValue(): ConstructorScope {
        return withDispatchReceiver
    }

    override fun hasSyntheticParameters() = withDispatchReceiver.hasSyntheticParameters()

    /**
     * Narrows the base class's original, and the cast throws if the base returns a different
     * descriptor type.
     */
    override fun getOriginal() = super.getOriginal() as TypeAliasConstructorDescriptor

    override fun getReturnTypeDescriptor() = aliasDescriptor

    override fun newCopy(
        gj: PropertyDescriptor, oj: ConstructorDescriptor?,
        kind: Sortable.Kind, name: Name,
        bl: Annotations2, ik: ResultValue
    ): TypeAliasConstructor {
        // The kind check runs only when JVM assertions are enabled. gj, oj and name are ignored,
        // and this instance becomes the copy's original.
        assert(kind == Sortable.Kind.DECLARATION || kind == Sortable.Kind.SYNTHESIZED)
        // copies are always created as declarations
        return TypeAliasConstructor(
            storageManager,
            aliasDescriptor,
            withDispatchReceiver,
            this,
            bl,
            Sortable.Kind.DECLARATION,
            ik
        )
    }

    override fun newConstructorDescriptor(
        gj: PropertyDescriptor, rj: Modality,
        uk: Visibility, kind: Sortable.Kind, z: Boolean
    ): TypeAliasConstructorDescriptor {
        // The copy builder applies owner, modality, visibility, kind and the copy-overrides flag,
        // and the built result is cast back to the alias descriptor type.
        return newSubstitutedCopy().setOwner(gj).setModality(rj)
            .setVisibility(uk)
            .setKind(kind)
            .setCopyOverrides(z)
            .build() as TypeAliasConstructorDescriptor
    }

    override fun substitute(r: TypeSubstitutor): TypeAliasConstructorDescriptor? {
        // The base substitution must yield a TypeAliasConstructor, or the cast throws.
        val tm = super.getOriginalSubstitute(r) as TypeAliasConstructor
        val r1 = TypeSubstitutor.create(tm.getReturnType())
        // Substitutes the wrapped constructor's original by the copy's return type. If that yields
        // null, the whole result is null; otherwise the copy is rebound to the result and
        // returned.
        return getWithDispatchReceiverValue().getOriginal().substitute(r1)?.let {
            tm.setWithDispatchReceiver(it)
            tm
        }
    }

    override fun newInstance(
        gj: PropertyDescriptor, rj: Modality,
        uk: Visibility, kind: Sortable.Kind, z: Boolean
    ): Sortable {
        return newConstructorDescriptor(gj, rj, uk, kind, z)
    }

    /**
     * Throws if called before initialize has set a return type.
     */
    override fun getReturnType(): KotlinType {
        return super.getReturnType()!!
    }

    /**
     * substituteDescriptor and getOriginalSubstitute both route to substitute, so every
     * substitution entry point also rebinds the wrapped constructor.
     */
    override fun substituteDescriptor(r: TypeSubstitutor): Substitutable? {
        return substitute(r)
    }

    override fun getBaseDescriptor() = getReturnTypeDescriptor()

    override fun getKindOfDescriptor() = getOriginal()

    override fun getOriginalSubstitute(r: TypeSubstitutor): ConstructorDescriptor? {
        return substitute(r)
    }

    companion object {
        /**
         * Returns null when the alias has no expanded type; otherwise it returns a substitutor
         * built from the alias's underlying type.
         */
        fun getCorrectedTypeSubstitutor(mk: TypeAliasDescriptor): TypeSubstitutor? {
            if (mk.getExpandedType() == null) {
                return null
            }
            return TypeSubstitutor.create(mk.getUnderlyingType())
        }

        fun createConstructor(
            y: NameResolverBundle,
            mk: TypeAliasDescriptor,
            xi: ConstructorScope
        ): TypeAliasConstructorDescriptor? {
            // Each failing step returns null: a missing expanded type, a wrapped constructor that
            // cannot be substituted, or value parameters that cannot be substituted.
            val r: TypeSubstitutor? = getCorrectedTypeSubstitutor(mk)
            if (r == null) {
                return null
            } else {
                val xi2: ConstructorScope? = xi.substitute(r)
                if (xi2 == null) {
                    return null
                } else {
                    // Has no original, and takes its annotations and kind from the unsubstituted
                    // constructor and its source from the alias.
                    val tm2 =
                        TypeAliasConstructor(
                            y,
                            mk,
                            xi2,
                            null,
                            xi.getAnnotations(),
                            xi.getKind(),
                            mk.getSource()
                        )
                    // Value parameters come from the unsubstituted constructor, are substituted by
                    // r and are owned by tm2.
                    val list: List<ItemMap>? =
                        BaseConstructorDescriptor.createValueParameters(
                            tm2,
                            xi.getValueParameters(),
                            r
                        )
                    return if (list == null) {
                        null
                    } else {
                        // Combines the lower bound of the substituted constructor's return type
                        // with the alias's default type through simpleType.
                        val b =
                            KotlinTypeFactory.simpleType(
                                FlexibleTypes.lowerBound(xi2.getReturnType().getDelegate()),
                                mk.getDefaultType()
                            )

                        val pk: ReceiverParameterDescriptor? = xi.getDispatchReceiverParameter()
                        // The dispatch receiver's type is substituted with INVARIANT variance and
                        // given empty annotations, and gk stays null when there is no dispatch
                        // receiver.
                        val gk =
                            if (pk != null) PropertyDescriptorFactory.createReceiver(
                                tm2,
                                r.substitute(pk.getType(), Variance.INVARIANT),
                                Annotations2.Companion.getEMPTY()
                            ) else null
                        // The created receiver goes in the first receiver slot and the second is
                        // null, which is the reverse of the order used in the lazy path.
                        tm2.initialize(
                            gk,
                            null,
                            mk.getTypeParameters(),
                            list,
                            b,
                            Modality.FINAL,
                            mk.getVisibility()
                        )
                        tm2
                    }
                }
            }
        }
    }
}
