/*
 * Every open method throws NullPointerException, so a subclass must override each method that will
 * be called.
 */
package unnamed

open class GenericHandler<T>
{
    public open fun dispatch( owner: Owner  , value: T  )  : Unit  {
        throw NullPointerException()
    }
    public open fun accept( value: T  )  : Unit  {
        throw NullPointerException()
    }
    public open fun reset(  )  : Unit  {
        throw NullPointerException()
    }
    public open fun release(  )  : Unit  {
        throw NullPointerException()
    }
}
