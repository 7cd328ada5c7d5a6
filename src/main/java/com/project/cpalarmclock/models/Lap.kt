package com.project.cpalarmclock.models

data class Lap(val id: Int, val lapTime: Long, val totalTime: Long) : Comparable<Lap> {
    // Newest lap (highest id) first.
    override fun compareTo(other: Lap): Int = other.id.compareTo(id)
}
