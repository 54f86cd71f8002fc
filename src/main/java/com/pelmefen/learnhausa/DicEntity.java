package com.pelmefen.learnhausa;

import java.io.Serializable;

/**
 * One row of the dic table. It is Serializable because it travels in intents as the "dic" extra.
 * expand is screen state only: whether the row's panel is open.
 */
public class DicEntity implements Serializable {
    private int id;
    private String word;
    private String mean;
    private int fav;
    private int his;
    private String sound;
    private int dicType;
    private String note;
    private long noteDate;
    private boolean expand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public void setHis(int his) {
        this.his = his;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setDicType(int dicType) {
        this.dicType = dicType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteDate(long noteDate) {
        this.noteDate = noteDate;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
