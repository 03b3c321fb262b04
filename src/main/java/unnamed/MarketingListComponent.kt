/*
 * Builds the Presenter once, at construction. It passes on the constructor's collaborators and
 * adds a default Variant, ViewFactory, a new empty list, and layout, parser and font settings.
 */
package unnamed

class MarketingListComponent(view: ViewHost, input: Input, model: Model, converters: Converters, calculator: Calculator, repository: Repository, navigator: Navigator, scheduler: Scheduler, dataSource: DataSource, callback: Callback) {

    val presenter: Presenter
    init {
        val primitives1 = input.primitives
        val variant = Variant.Default
        val viewFactory = ViewFactory
        val items = CollectionUtils.newList()
        // Settings the primitives do not provide fall back to the defaults
        val layout1: Layout = if (primitives1 is PrimitivesSettings) {
            (primitives1 as PrimitivesSettings).layout ?: Layout.Default
        } else {
            Layout.Default
        }
        // The parser follows the same rule as layout: it comes from PrimitivesSettings when
        // present and non-null, otherwise Parser.Default.
        val parser1: Parser = if (primitives1 is PrimitivesSettings) {
            (primitives1 as PrimitivesSettings).parser ?: Parser.Default
        } else {
            Parser.Default
        }
        val font = FontProvider.Default.create()
        // The argument order differs from the constructor's: variant sits before scheduler, and
        // navigator comes after items.
        presenter = Presenter(view,input,model,converters,calculator,repository,variant,scheduler,dataSource,viewFactory,items,navigator,callback,layout1,parser1,font)
    }
}
