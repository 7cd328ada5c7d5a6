/*
 * Pairs a seconds count with a non-null StateWrapper status. No field has a setter, so equals and
 * hashCode, built from both fields, stay fixed for the object's life.
 */
package app.model;

import com.project.cpalarmclock.models.StateWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class TimerEntity {
    /**
     * id has no setter and the constructor leaves it 0. It is excluded from equals, hashCode
     * and toString.
     */
    private int id;
    private int seconds;

    private StateWrapper status;

    public TimerEntity(int seconds, StateWrapper status) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.seconds = seconds;
        this.status = status;
    }

    public final int getId() {
        return this.id;
    }

    public final int getSeconds() {
        return this.seconds;
    }

    public final StateWrapper getStatus() {
        return this.status;
    }

    public int hashCode() {
        // For example, seconds 60 gives 1860 plus the status hash. status is never null here
        // because the constructor rejects a null one.
        return (this.seconds * 31) + this.status.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Whether two statuses match is decided by StateWrapper.equals.
        if (!(other instanceof TimerEntity) || this.seconds != ((TimerEntity) other).seconds || !Intrinsics.areEqual(this.status, ((TimerEntity) other).status)) {
            return false;
        }
        return true;
    }

    public String toString() {
        int seconds = this.seconds;
        StateWrapper status = this.status;
        return "TimerEntity(seconds=" + seconds + ", status=" + status + ")";
    }
}
