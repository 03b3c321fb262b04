/*
 * Builds and derives TypeContext values, each holding annotations, a type-parameter resolver and
 * lazily computed type qualifiers. A child context keeps its parent's annotations and swaps in a
 * new resolver or a new qualifier computation. To compute qualifiers, each annotation is resolved
 * to a cached type, and the resulting qualifier mapping is laid over the parent's resolved
 * qualifiers.
 */
package unnamed

import java.util.EnumMap
import kotlin.LazyThreadSafetyMode.NONE

internal fun withAnnotations(context: TypeContext, annotations: TypeAnnotations): TypeContext =
    TypeContext(
        annotations,
        context.typeParameterResolver,
        context.typeQualifiers,
    )

/**
 * Returns the cached entry when there is one. Otherwise it resolves the qualified class, drops it
 * when the report level is ignore, and marks the type for warning when that level is warn.
 */
internal fun resolveType(context: TypeContext, source: Source): CachedType? {
    val resolver = context.annotations.qualifierResolver
    resolver.cachedType(source)?.let { return it }

    val (classDescriptor, qualifiers) = resolver.resolveQualified(source) ?: return null
    val level = resolver.reportLevel(source) ?: resolver.defaultReportLevel(classDescriptor)
    if (level.isIgnore) return null

    val type = context.annotations.qualifierTypeResolver.resolve(classDescriptor)?.copy(isForWarning = level.isWarn) ?: return null
    return CachedType(type, qualifiers)
}

internal fun withTypeParameterResolver(context: TypeContext, resolver: TypeParameterResolver): TypeContext =
    TypeContext(
        context.annotations,
        resolver,
        context.typeQualifiers,
    )

/**
 * An empty annotation list returns the same context, so no lazy computation is created.
 */
internal fun withTypeQualifiers(context: TypeContext, annotations: Annotations2): TypeContext =
    if (annotations.isEmpty()) {
        context
    } else {
        TypeContext(
            context.annotations,
            context.typeParameterResolver,
            lazy(NONE) { computeTypeQualifiers(context, annotations) },
        )
    }

internal fun computeTypeQualifiers(context: TypeContext, annotations: Annotations2): TypeQualifiers? {
    // When the resolver is disabled or no annotation resolves, the parent's qualifiers are
    // returned unchanged.
    if (context.annotations.qualifierResolver.isDisabled) return context.resolvedQualifiers

    val cachedTypes = annotations.mapNotNull { resolveType(context, it) }
    if (cachedTypes.isEmpty()) return context.resolvedQualifiers

    var isChanged = false
    // Copies the parent map so the parent's qualifiers are not mutated. Later annotations
    // overwrite earlier ones for the same qualifier.
    val map = context.resolvedQualifiers?.map?.let { EnumMap(it) } ?: EnumMap(QualifierResolver.Qualifier::class.java)
    for (cached in cachedTypes) {
        val type = cached.type
        for (qualifier in cached.qualifiers) {
            map[qualifier] = type
            isChanged = true
        }
    }
    // isChanged stays false only when every resolved entry has an empty qualifier list.
    return if (!isChanged) context.resolvedQualifiers else TypeQualifiers(map)
}

internal fun createContext(
    context: TypeContext,
    declaration: DescriptorContribution,
    descriptor: TypeParameterOwner?,
    index: Int = 0,
): TypeContext = createChildContext(context, declaration, descriptor, index, context.typeQualifiers)

/**
 * Unlike createContext, this recomputes qualifiers lazily from the classifier's sources.
 */
internal fun createClassifierContext(
    context: TypeContext,
    declaration: ClassifierContribution,
    typeParameterOwner: TypeParameterOwner? = null,
    index: Int = 0,
): TypeContext = createChildContext(
    context,
    declaration,
    typeParameterOwner,
    index,
    lazy(NONE) { computeTypeQualifiers(context, declaration.sources) },
)

internal fun createChildContext(
    context: TypeContext,
    descriptor: DescriptorContribution,
    typeParameterOwner: TypeParameterOwner?,
    index: Int,
    typeQualifiers: Lazy<TypeQualifiers?>,
): TypeContext {
    // A new lazy resolver is made only when an owner is given; otherwise the parent's resolver is
    // reused.
    val resolver = if (typeParameterOwner != null) {
        LazyTypeParameterResolver(context, descriptor, typeParameterOwner, index)
    } else {
        context.typeParameterResolver
    }
    return TypeContext(
        context.annotations,
        resolver,
        typeQualifiers
    )
}
