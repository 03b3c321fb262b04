/*
 * Declares only contracts: a channel writes byte arrays through an IndexedCallback or a
 * PrefsStore, and reports its frame, name and source, any of which may be null. An IndexedCallback
 * opens a FrameListener, which is also a PrefsStore and adds loading by index. Loads give back an
 * optional ResultHolder. A holder can bind or tag values per owner, link to a further holder or
 * hand out a Closer, and RequestCallback carries the frame and index that bind and release take.
 */
package unnamed

public interface FrameChannel {
    public interface IndexedCallback {
        public fun open(owner: Owner?, name: String?): FrameListener

        public fun openWithArg(
            owner: Owner?,
            name: String?,
            arg: Any?
        ): PrefsStore
    }

    /**
     * Pairs a [Frame] with an index.
     */
    public class RequestCallback(
        public val frame: Frame, public val index: Int
    )

    public interface Closer {
        public fun close(frame: Frame, owner: Owner)

        public fun discard(value: Any?)

        public fun finish()

        public fun release(callback: RequestCallback)
    }

    public interface FrameListener : PrefsStore {
        public fun loadAt(
            index: Int,
            frame: Frame,
            options: FrameOptions?
        ): ResultHolder?
    }

    public interface ResultHolder {
        public fun owner(owner: Owner): Closer?

        public fun reset()

        public fun bind(owner: Owner, callback: RequestCallback?)

        public fun tag(owner: Owner, value: Any?)

        public fun attach(owner: Owner, frame: Frame, owner2: Owner)

        public fun link(owner: Owner?, frame: Frame): ResultHolder?
    }

    public interface PrefsStore {
        public fun load(frame: Frame?, options: FrameOptions?): ResultHolder?

        public fun release()
    }

    public fun writeIndexed(
        callback: IndexedCallback?,
        data: ByteArray?
    )

    public fun writeStored(store: PrefsStore?, data: ByteArray?)

    public fun frame(): Frame?

    public fun name(): String?

    public fun source(): FrameSource?
}
