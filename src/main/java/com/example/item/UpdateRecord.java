package com.example.item;

/**
 * The user's state of one word, as backups carry it. A null field is not part of the record.
 */
public class UpdateRecord {
    private final int id;
    private final Integer favourite;
    private final Integer history;
    private final String note;
    private final Long noteDate;

    public UpdateRecord(int id, Integer favourite, Integer history, String note, Long noteDate) {
        this.id = id;
        this.favourite = favourite;
        this.history = history;
        this.note = note;
        this.noteDate = noteDate;
    }

    public int getId() {
        return id;
    }

    public Integer getFavourite() {
        return favourite;
    }

    public Integer getHistory() {
        return history;
    }

    public String getNote() {
        return note;
    }

    public Long getNoteDate() {
        return noteDate;
    }
}
