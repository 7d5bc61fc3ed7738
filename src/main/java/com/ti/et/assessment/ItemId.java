package com.ti.et.assessment;

import java.io.Serializable;
import java.util.UUID;

/**
 * The key of an item (a question) of an assessment: the guid of the question in the document,
 * with the kind of key and the part of the question's answer it stands for (-1: the whole
 * answer). Keys are equal when these are. An item of an analysis model also knows the question's
 * number in the document, counted from 1; its text form is that number, which names the item's
 * columns. Keys are stored (serialized) with the review settings of a class record.
 */
public final class ItemId implements Serializable {

    /**
     * Keys are stored serialized with the review settings, so changing this number or the fields
     * makes keys stored earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The kind of key of a question of a document. */
    static final byte QUESTION = 1;
    /** The part of a key that stands for the whole answer. */
    static final int WHOLE_ANSWER = -1;

    private final int number;
    private final UUID questionUUID;
    private final byte kind;
    private final int part;

    /**
     * @param number the question's number in the document, from 1
     * @param questionUUID the question's guid
     */
    ItemId(int number, UUID questionUUID) {
        this.number = number;
        this.questionUUID = questionUUID;
        this.kind = QUESTION;
        this.part = WHOLE_ANSWER;
    }

    /**
     * A key found from a question's guid, such as the guid an answer comes with.
     *
     * @param questionUUID the question's guid
     * @param kind the kind of key; 1 for a question of a document
     * @param part the part of the answer, from 0, or -1 for the whole answer
     */
    public ItemId(UUID questionUUID, byte kind, int part) {
        // Number 0 marks a key found from an answer's guid. Equality ignores the number, so this
        // key still equals the item's own key.
        this.number = 0;
        this.questionUUID = questionUUID;
        this.kind = kind;
        this.part = part;
    }

    int getNumber() {
        return number;
    }

    /** @return the guid of the question */
    public UUID getQuestionUUID() {
        return questionUUID;
    }

    /** @return the part of the answer, from 0, or -1 for the whole answer */
    public int getPart() {
        return part;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemId)) {
            return false;
        }
        ItemId other = (ItemId) o;
        // The number is left out, so keys from either constructor can meet in one map. The guid
        // must not be null, or this throws.
        return other.questionUUID.equals(questionUUID) && other.kind == kind && other.part == part;
    }

    @Override
    public int hashCode() {
        // Kind is left out of the hash. This stays consistent with equals, since equal keys always
        // share guid and part.
        return questionUUID.hashCode() * 31 + part;
    }

    /** @return the question's number, as text */
    @Override
    public String toString() {
        // A key made from a guid has number 0, so its text is "0".
        return Integer.toString(number);
    }
}
