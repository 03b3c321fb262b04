/*
 * Exposes one shared engine factory whose engines come from OptionsMap.getEmpty() and whose
 * registry is created along with each factory instance.
 */
package unnamed;

public class DefaultFactoryHolder {
    public static final EngineFactory INSTANCE = new DefaultEngineFactory();

    public static EngineFactory getInstance() {
        return INSTANCE;
    }

    public static final class DefaultEngineFactory implements EngineFactory {

        @Override
        public Engine createEngine() {
            return OptionsMap.getEmpty();
        }

        public final Registry registry;
        {
            registry = new Registry() {
                @Override
                public Engine createEngine(Registry.CacheKey key) {
                    return null;
                }
            };
        }

        @Override
        public Registry getRegistry() {
            return registry;
        }
    }
}
