/*
 * Three ways of turning a classifier into display text: a chain of simple names walked up through
 * containing class-like declarations, a fully qualified name produced by the supplied renderer, or
 * a dotted name built recursively from containing classes and the package. Type parameters
 * short-circuit in every renderer and render only their own name.
 */
package unnamed

interface ClassNameRenderer {
    fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String

    /**
     * Renders only the chain of parents of the class, without FQ name
     */
    object ParentChainRenderer : ClassNameRenderer {
        override fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String {
            if (classifier is TypeParameter) {
                return renderer.renderName(classifier.name, false)
            }

            val names = ArrayList<Name>()
            var current: DescriptorContribution = classifier
            while (true) {
                names.add(current.name)
                // The walk stops at the first container that is not a DescriptorContainer, so a
                // package ends the chain and is not included; names are collected innermost first.
                current = current.containingDeclaration as? DescriptorContainer ?: break
            }
            return IdentifierUtils.renderNameChain(names.toNameList())
        }
    }

    /**
     * Renders fully qualified name of the class
     */
    object ShortNameRenderer : ClassNameRenderer {
        override fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String {
            if (classifier is TypeParameter) {
                return renderer.renderName(classifier.name, false)
            }

            return renderer.renderFqName(DescriptorUtils.getFqName(classifier))
        }
    }

    /**
     * Renders qualified name of the class, built from its containing classes and package
     */
    object QualifiedNameRenderer : ClassNameRenderer {
        private fun renderContainer(declaration: DescriptorContribution): String? {
            // Returns null for containers that are neither class-like nor package holders, which
            // renderQualified treats as having no prefix.
            return when (declaration) {
                is DescriptorContainer -> renderQualified(declaration)
                is PackageFragmentHolder -> IdentifierUtils.renderPackageName(declaration.packageFragment.name)
                else -> null
            }
        }

        private fun renderQualified(classifier: ClassifierDescriptor): String {
            val result = IdentifierUtils.quoteNameIfNeeded(classifier.name)
            if (classifier is TypeParameter) {
                return result
            }

            val containerName = renderContainer(classifier.containingDeclaration)
            // A null or empty container name leaves the bare quoted name; otherwise, for class B
            // nested in class A, the result is A's qualified text followed by .B.
            return if (containerName.isNullOrEmpty()) result else "$containerName.$result"
        }

        override fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String {
            return renderQualified(classifier)
        }
    }
}
