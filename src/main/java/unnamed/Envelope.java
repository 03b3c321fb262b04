/*
 * Holds a record of four int fields and two embedded Block values, each with its own presence bit,
 * plus extensions and unknown bytes that are carried through unchanged, and converts it to and
 * from a tagged wire form. Parsing runs in the WireInput constructor, which the static parser
 * calls. EnvelopeBuilder collects values and presence bits, and buildPartial copies them into a
 * new Envelope through the static set*Field helpers. writeTo and getSerializedSize walk the same
 * presence bits in field-number order and cache their results, so values should be settled before
 * the first size or validity check.
 */
package unnamed;

import java.io.IOException;

/**
 * Presence of each field lives in bitField0, not in the field values: an int field holding 0
 * counts as present only if its bit is set.
 */
public final class Envelope extends Node.ExtendableNode<Envelope>
                                implements RecordView {

    // Use Envelope.newBuilder() to construct.
    public Envelope(Node.ExtendableNodeBuilder<Envelope, ?> builder) {
        super(builder);
        // Unknown bytes the builder gathered from merges or clones become this record's unknown
        // bytes, so writeTo can emit them again.
        this.unknownFields = builder.getUnknownFields();
    }
  
    /**
     * Leaves every presence bit clear and the unknown bytes empty; defaultInstance is made this
     * way, and the static block then fills its fields with initFields.
     */
    public Envelope(boolean noInit) {
        this.unknownFields = ByteSeq.EMPTY;
    }

    // sequence
    public int count_;

    // timestamp
    public int size_;

    // header
    public Block header_;

    // checksum
    public int checksum_;

    // payload
    public Block payload_;

    // length
    public int length_;

    public Envelope(WireInput xv, ExtensionLookup zv)
                    throws InvalidRecordException {

        // Sets defaults first, so a field missing from the input reads as 0 or as Block's default
        // instance rather than null.
        initFields();

        int done = 0;

        // Fields with unrecognised tags are copied into this buffer, so they survive a later
        // writeTo.
        ByteSeq.Output unknownFieldsOutput = ByteSeq.newOutput();

        WireOutput unknownFieldsCodedOutput = WireOutput.newInstance(unknownFieldsOutput, 1);

        try {
            // Reads tags until tag 0 or until parseUnknownField declines a tag; either one sets
            // done to 1.
            while (done == 0 ) {
                try {
                    int tag = xv.readTag();

                    // Each tag is the field number shifted left three bits, plus 2 for the two
                    // embedded blocks, matching the numbers writeTo uses: for example 26 = (3 <<
                    // 3) | 2 for the header and 40 = 5 << 3 for the checksum.
                    switch (tag) {
                        // Tag 0 marks the end of the input.
                        case 0:{
                            done = 1;
                            break;
                        }
                        // Field 1 is the sequence value; it is stored in count_ under bit 1 and
                        // read back through getCount.
                        case 8 :{
                            bitField0 |= 1;
                            count_ = xv.readInt32();
                            break;
                        }
                        // Field 2 is the timestamp; it is stored in size_ under bit 2 and read
                        // back through getSize.
                        case 16: {
                            bitField0 |= 2;
                            size_ = xv.readInt32();
                            break;
                        }
                        case 26: {
                            Block.BlockBuilder subBuilder = null;
                            // If a header was already read, the new one is merged over it rather
                            // than replacing it, so a block that appears twice combines both
                            // copies, with set fields of the later copy winning.
                            if ((bitField0 & 4) == 4) {
                                subBuilder = header_.toBuilder();
                            }
                            header_ = xv.readMessage(Block.PARSER, zv);
                            if (subBuilder != null) {
                                subBuilder.mergeFromBlock(header_);
                                header_ = subBuilder.buildPartial();
                            }
                            bitField0 |= 4;
                            break;
                        }
                        // Payload is field 4 but uses presence bit 16, while the checksum (field
                        // 5) uses bit 8, so the bits do not follow field order.
                        case 34: {
                            Block.BlockBuilder subBuilder = null;
                            if ((bitField0 & 16) == 16) {
                                subBuilder = payload_.toBuilder();
                            }
                            payload_ = xv.readMessage(Block.PARSER, zv);
                            if (subBuilder != null) {
                                subBuilder.mergeFromBlock(payload_);
                                payload_ = subBuilder.buildPartial();
                            }
                            bitField0 |= 16;
                            break;
                        }
                        case 40: {
                            bitField0 |= 8;
                            checksum_ = xv.readInt32();
                            break;
                        }
                        case 48: {
                            bitField0 |= 32;
                            length_ = xv.readInt32();
                            break;
                        }
                        default:
                            // A false result ends the loop without an error, keeping whatever was
                            // parsed so far.
                            if (!parseUnknownField(xv, unknownFieldsCodedOutput, zv, tag)) {
                                done = 1;
                            }
                            break;
                    }
                } catch(InvalidRecordException e) {
                    // Attaches the half-built record so a caller such as mergeFrom can still
                    // recover the fields that were read.
                    e.setUnfinishedMessage(this);
                    throw e;
                }
                catch (IOException e) {
                    // Other I/O failures are rethrown as InvalidRecordException, carrying the same
                    // partial record.
                    InvalidRecordException ex = new InvalidRecordException(
                            e.getMessage());
                    ex.setUnfinishedMessage(this);
                    throw ex;
                }
            }
        } finally {
            // A failed flush is ignored, but unknownFields is still assigned in the inner finally,
            // so even a record that failed to parse has its unknown bytes set.
            try{unknownFieldsCodedOutput.flush();} catch(IOException ignored){}
            finally {
                unknownFields = unknownFieldsOutput.toByteSeq();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Starts from an empty builder and copies every present field of prototype into it.
     */
    public static EnvelopeBuilder newBuilderFrom(Envelope prototype) {
        return newBuilder().mergeFromMessage(prototype);
    }
    @Override
    public EnvelopeBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    public EnvelopeBuilder newBuilderForType() {
        return newBuilder();
    }

    public static EnvelopeBuilder newBuilder() {
        return EnvelopeBuilder.createBuilder();
    }

   /**
    * Absent Block fields hold Block's default instance, so getHeader and getPayload return that
    * instance rather than null when nothing was set.
    */
   public final void initFields() {
        count_ = 0;
        size_ = 0;
        header_ = Block.getDefaultInstance();
        checksum_ = 0;
        payload_ = Block.getDefaultInstance();
        length_ = 0;
    }

    /**
     * Cached result of isInitialized: -1 means not yet checked, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Only the timestamp is required; header and payload are checked only when present. For
     * example, a record with bits 1 and 4 set but not bit 2 returns false and caches 0.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;

        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasTimestamp()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (hasHeader()) {
            if (!getHeader().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasPayload()) {
            if (!getPayload().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(WireOutput yv)
                        throws IOException {
        // Fills memoizedSize before anything is written; the returned value itself is not used.
        getSerializedSize();
        Node.ExtendableNode.ExtensionEmitter extensionWriter =
                newExtensionWriter();

        if (hasSequence()) {
            yv.writeInt32(1, count_);
        }
        if (hasTimestamp()) {
            yv.writeInt32(2, size_);
        }
        if (hasHeader()) {
            yv.writeMessage(3, header_);
        }
        if (hasPayload()) {
            yv.writeMessage(4, payload_);
        }
        if (hasChecksum()) {
            yv.writeInt32(5, checksum_);
        }
        if (hasLength()) {
            yv.writeInt32(6, length_);
        }

        // Extensions are written after the six fields, up to field number 200.
        extensionWriter
         .writeUntil(200, yv);
        // Unknown bytes are appended last and exactly as they were kept.
        yv.writeRawBytes(unknownFields);
    }

    /**
     * -1 means the size has not yet been computed; once set, it is returned without checking
     * whether fields changed.
     */
    public int memoizedSize = -1;
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (hasSequence()) {
            size += WireOutput.computeInt32Size(1, count_);
        }
        if (hasTimestamp()) {
            size += WireOutput.computeInt32Size(2, size_);
        }
        if (hasHeader()) {
            size += WireOutput.computeMessageSize(3, header_);
        }
        if (hasPayload()) {
            size += WireOutput.computeMessageSize(4, payload_);
        }
        if (hasChecksum()) {
            size += WireOutput.computeInt32Size(5, checksum_);
        }
        if (hasLength()) {
            size += WireOutput.computeInt32Size(6, length_);
        }

        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSize = size;
        return size;
    }
   
    public final ByteSeq unknownFields;
  
    /**
     * Presence mask: 1 sequence, 2 timestamp, 4 header, 8 checksum, 16 payload, 32 length.
     */
    public int bitField0;

    public boolean hasLength() {
        return (bitField0 & 32) == 32;
    }
    public int getLength() {
        return length_;
    }

    public boolean hasPayload() {
        return (bitField0 & 16) == 16;
    }
    public Block getPayload() {
        return payload_;
    }

    public boolean hasChecksum() {
        return (bitField0 & 8) == 8;
    }
    public int getChecksum() {
        return checksum_;
    }

    public boolean hasHeader() {
        return (bitField0 & 4) == 4;
    }
    public Block getHeader() {
        return header_;
    }

    /**
     * Pairs with getSize, which returns the timestamp held in size_.
     */
    public boolean hasTimestamp() {
        return (bitField0 & 2) == 2;
    }
    public int getSize() {
        return size_;
    }

    /**
     * Pairs with getCount, which returns the sequence held in count_.
     */
    public boolean hasSequence() {
        return (bitField0 & 1) == 1;
    }

    public int getCount() {
        return count_;
    }

    // Field access used by EnvelopeBuilder when building and merging.
    public static ByteSeq getUnknownFieldsOf(Envelope envelope) {
        return envelope.unknownFields;
    }

    /**
     * Replaces the whole mask rather than OR-ing into it; buildPartial relies on this to set all
     * six bits at once.
     */
    public static int setBitField0(Envelope envelope, int value) {
        envelope.bitField0 = value;
        return value;
    }

    public static int setLengthField(Envelope envelope, int value) {
        envelope.length_ = value;
        return value;
    }

    public static Block setPayloadField(Envelope envelope, Block value) {
        envelope.payload_ = value;
        return value;
    }

    public static int setChecksumField(Envelope envelope, int value) {
        envelope.checksum_ = value;
        return value;
    }

    public static Block setHeaderField(Envelope envelope, Block value) {
        envelope.header_ = value;
        return value;
    }

    public static int setTimestampField(Envelope envelope, int value) {
        envelope.size_ = value;
        return value;
    }

    public static int setCountField(Envelope envelope, int value) {
        envelope.count_ = value;
        return value;
    }

    /**
     * Shared empty record; mergeFromMessage compares against it by reference to skip work.
     */
    public static final Envelope defaultInstance = 
                new Envelope(true);

    static {
        defaultInstance.initFields();
    }

    @Override
    public Envelope getDefaultInstanceForType() {
        return defaultInstance;
    }

    public static Envelope getDefault() {
        return defaultInstance;
    }

    /**
     * Mutable counterpart that keeps its own presence mask, with the same bit layout as
     * Envelope.bitField0.
     */
    public static final class EnvelopeBuilder
            extends Node.ExtendableNodeBuilder<Envelope, EnvelopeBuilder> implements RecordView{
        public EnvelopeBuilder() {

            initializeBuilder();
        }

        public final void initializeBuilder() {  }

        public static EnvelopeBuilder create() {
            EnvelopeBuilder builder = new EnvelopeBuilder();
            return builder;
        }

        public static EnvelopeBuilder createBuilder() {
            return create();
        }

        public int bitField0;

        public int sequence;

        public EnvelopeBuilder setSequence(int value) {
            bitField0 |= 1;
            sequence = value;
            return this;
        }

        public int timestamp;

        public EnvelopeBuilder setTimestamp(int value) {
            bitField0 |= 2;
            timestamp = value;
            return this;
        }

        public Block builderHeader = Block.getDefaultInstance();
        /**
         * When a non-default header is already set, the new block is merged into it instead of
         * replacing it; otherwise value is stored as given.
         */
        public EnvelopeBuilder setHeader(Block value) {


            // The default-instance test is by reference, so a header equal to the default but held
            // in a different object is merged into.
            if ((bitField0 & 4) == 4
                    && builderHeader != Block.getDefaultInstance()) {
                builderHeader = Block.newBuilder(builderHeader).mergeFromBlock(value)
                        .buildPartial();
            } else {
                builderHeader = value;
            }

            bitField0 |= 4;
            return this;
        }

        public int checksum;

        public EnvelopeBuilder setChecksum(int value) {
            bitField0 |= 8;
            checksum = value;
            return this;
        }

        public Block payload = Block.getDefaultInstance();

        /**
         * Same merge-or-replace rule as setHeader, applied under payload bit 16.
         */
        public EnvelopeBuilder setPayload(Block value) {

            if ((bitField0 & 16) == 16
                    && payload != Block.getDefaultInstance()) {
                payload = Block.newBuilder(payload).mergeFromBlock(value)
                        .buildPartial();
            } else {
                payload = value;
            }

            bitField0 |= 16;
            return this;
        }

        public int length;

        public EnvelopeBuilder setLength(int value) {
            bitField0 |= 32;
            length = value;
            return this;
        }

        @Override
        public EnvelopeBuilder clone() {
            // Copies this builder by building a partial record and merging it into a fresh
            // builder, which also carries the unknown bytes across.
            EnvelopeBuilder builder = create();
            builder.mergeFromMessage(buildPartial());
            return builder;
        }

        @Override
        public Envelope build() {
            Envelope result = buildPartial();
            // Fails when the timestamp is unset or a present header or payload is not initialized;
            // buildPartial skips this check.
            if (!result.isInitialized()) {
                throw AbstractRecord.AbstractRecordBuilder.newUninitializedException(
                        result);
            }
            return result;
        }
        /**
         * All six values are copied whether or not they are present; only the presence bits are
         * filtered. For example, builder bits 0b000101 give the result bits 5, so sequence and
         * header count as present even though every value was copied.
         */
        public Envelope buildPartial() {
            Envelope result = new Envelope(this);
            int from_bitField0 = bitField0;
            int to_bitField0 = 0;
            if ((from_bitField0 & 0x00000001) == 0x00000001) {
                to_bitField0 |= 0x00000001;
            }

            Envelope.setCountField(result, sequence);
            if ((from_bitField0 & 0x00000002) == 0x00000002) {
                to_bitField0 |= 0x00000002;
            }

            Envelope.setTimestampField(result, timestamp);
            if ((from_bitField0 & 0x00000004) == 0x00000004) {
                to_bitField0 |= 0x00000004;
            }

            Envelope.setHeaderField(result, builderHeader);
            if ((from_bitField0 & 0x00000008) == 0x00000008) {
                to_bitField0 |= 0x00000008;
            }

            Envelope.setChecksumField(result, checksum);
            if ((from_bitField0 & 0x00000010) == 0x00000010) {
                to_bitField0 |= 0x00000010;
            }

            Envelope.setPayloadField(result, payload);
            if ((from_bitField0 & 0x00000020) == 0x00000020) {
                to_bitField0 |= 0x00000020;
            }

            Envelope.setLengthField(result, length);
            // Sets the mask last, after every value is in place.
            Envelope.setBitField0(result, to_bitField0);

            return result;
        }

        public EnvelopeBuilder mergeFromMessage(Envelope other) {
            // Merging the shared default instance changes nothing, so it returns at once.
            if (other == Envelope.getDefault()) return this;
            // Only fields present in other are copied; each setter also sets its bit here, and
            // Block fields go through the merge rules of setHeader and setPayload.
            if (other.hasSequence()) {
                setSequence(other.getCount());
            }
            if (other.hasTimestamp()) {
                setTimestamp(other.getSize());
            }
            if (other.hasHeader()) {
                setHeader(other.getHeader());
            }
            if (other.hasChecksum()) {
                setChecksum(other.getChecksum());
            }
            if (other.hasPayload()) {
                setPayload(other.getPayload());
            }
            if (other.hasLength()) {
                setLength(other.getLength());
            }
            this.mergeExtensionFields(other);
            // This builder's unknown bytes come first, followed by those of other.
            this.setUnknownFields(getUnknownFields()
                    .concat(Envelope.getUnknownFieldsOf(other)));
            return this;
        }

        public EnvelopeBuilder mergeFrom(WireInput input,
                                                  ExtensionLookup extensionRegistry)
                                                  throws IOException {

            // On a parse failure the partial record taken from the exception is still merged in
            // the finally block before the exception continues to the caller.
            Envelope parsedMessage = null;
            try {
                parsedMessage = Envelope.parser.parsePartial(input, extensionRegistry);
            } catch (InvalidRecordException e) {
                parsedMessage = (Envelope) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFromMessage(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public AbstractRecord.AbstractRecordBuilder mergeFromCoded(
                WireInput xv, ExtensionLookup zv)
                throws IOException {
            return mergeFrom(xv, zv);
        }

        @Override
        public Node.ExtendableNodeBuilder mergeFromNode(Node other) {
            // The cast fails with ClassCastException if other is not an Envelope.
            mergeFromMessage((Envelope) other);
            return this;
        }

        @Override
        public Record.RecordBuilder mergeFromStream(
                WireInput xv, ExtensionLookup zv)
                throws IOException {

            return mergeFrom(xv, zv);
        }
    }

    /**
     * Its only job is to parse partially; the result is not checked with isInitialized, so
     * required-field checks are left to the caller or to build.
     */
    public static RecordParser<Envelope> parser =
            new AbstractRecordParser<Envelope>() {
                @Override
                public Envelope parsePartial(WireInput input, ExtensionLookup extensionRegistry)
                        throws InvalidRecordException {
                    return new Envelope(input, extensionRegistry);
                }
            };

    @Override
    public RecordParser<Envelope> getParserForType(){
        return parser;
    }



}
