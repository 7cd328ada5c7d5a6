/*
 * Mutable timer record holding a title, a seconds count, a tick value, a state code, a sound title
 * and URI, a vibrate flag, colour and font codes, and a separately assigned id. The constructor
 * and the setters both keep the three strings non-null. Equality and hashing come from the nine
 * constructor fields, so they change whenever any setter other than setId is called.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class NewTimerEntity {
    private int color;
    private int font;
    /**
     * id is not set by the constructor, starts at 0, and is left out of equals, hashCode
     * and toString.
     */
    private int id;
    private int seconds;

    private String soundTitle;

    private String soundUri;
    private int state;
    private long tick;

    private String timerTitle;
    private boolean vibrate;

    /**
     * Fails fast on a null title, sound title or sound URI. The remaining arguments are primitives
     * and need no check.
     */
    public NewTimerEntity(String timerTitle, int seconds, long tick, int state, String soundTitle, String soundUri, boolean vibrate, int color, int font) {
        Intrinsics.checkNotNullParameter(timerTitle, "timerTitle");
        Intrinsics.checkNotNullParameter(soundTitle, "soundTitle");
        Intrinsics.checkNotNullParameter(soundUri, "soundUri");
        this.timerTitle = timerTitle;
        // seconds is stored unvalidated, so zero or negative values are accepted.
        this.seconds = seconds;
        this.tick = tick;
        this.state = state;
        this.soundTitle = soundTitle;
        this.soundUri = soundUri;
        this.vibrate = vibrate;
        this.color = color;
        this.font = font;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getFont() {
        return this.font;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Can be called while the instance sits in a hash set or is a map key, since id takes no part
     * in hashCode. Any other setter changes the hash the collection filed the instance under, and
     * later lookups then miss it.
     */
    public final void setId(int id) {
        this.id = id;
    }

    public final int getSeconds() {
        return this.seconds;
    }

    public final String getSoundTitle() {
        return this.soundTitle;
    }

    public final String getSoundUri() {
        return this.soundUri;
    }

    public final int getState() {
        return this.state;
    }

    public final long getTick() {
        return this.tick;
    }

    public final String getTimerTitle() {
        return this.timerTitle;
    }

    public final boolean getVibrate() {
        return this.vibrate;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setFont(int font) {
        this.font = font;
    }

    public final void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public final void setSoundTitle(String soundTitle) {
        // Applies the constructor's non-null rule, as do the other two string setters, so the
        // string getters never return null.
        Intrinsics.checkNotNullParameter(soundTitle, "<set-?>");
        this.soundTitle = soundTitle;
    }

    public final void setSoundUri(String soundUri) {
        Intrinsics.checkNotNullParameter(soundUri, "<set-?>");
        this.soundUri = soundUri;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setTick(long tick) {
        this.tick = tick;
    }

    public final void setTimerTitle(String timerTitle) {
        Intrinsics.checkNotNullParameter(timerTitle, "<set-?>");
        this.timerTitle = timerTitle;
    }

    public final void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Long.hashCode folds the tick's upper and lower 32 bits together with XOR, so a tick of 1
     * shifted left by 32 contributes 1.
     */
    public int hashCode() {
        // Folds nine fields with multiplier 31, vibrate as 1 or 0. id is excluded, matching
        // equals.
        return (((((((((((((((this.timerTitle.hashCode() * 31) + this.seconds) * 31) + Long.hashCode(this.tick)) * 31) + this.state) * 31) + this.soundTitle.hashCode()) * 31) + this.soundUri.hashCode()) * 31) + (this.vibrate ? 1 : 0)) * 31) + this.color) * 31) + this.font;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Compares every constructor field. Two timers differing only in id are equal.
        if (!(other instanceof NewTimerEntity) || !Intrinsics.areEqual(this.timerTitle, ((NewTimerEntity) other).timerTitle) || this.seconds != ((NewTimerEntity) other).seconds || this.tick != ((NewTimerEntity) other).tick || this.state != ((NewTimerEntity) other).state || !Intrinsics.areEqual(this.soundTitle, ((NewTimerEntity) other).soundTitle) || !Intrinsics.areEqual(this.soundUri, ((NewTimerEntity) other).soundUri) || this.vibrate != ((NewTimerEntity) other).vibrate || this.color != ((NewTimerEntity) other).color || this.font != ((NewTimerEntity) other).font) {
            return false;
        }
        return true;
    }

    public String toString() {
        String timerTitle = this.timerTitle;
        int seconds = this.seconds;
        long tick = this.tick;
        int state = this.state;
        String soundTitle = this.soundTitle;
        String soundUri = this.soundUri;
        boolean vibrate = this.vibrate;
        int color = this.color;
        int font = this.font;
        // id is left out of the text, so two timers that differ only in id print identically.
        return "NewTimerEntity(timerTitle=" + timerTitle + ", seconds=" + seconds + ", tick=" + tick + ", state=" + state + ", soundTitle=" + soundTitle + ", soundUri=" + soundUri + ", vibrate=" + vibrate + ", color=" + color + ", font=" + font + ")";
    }
}
