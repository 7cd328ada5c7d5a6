package data

import com.project.cpalarmclock.models.Lap

class LapRepository {
    private val laps = ArrayList<Lap>()

    fun getLaps(): ArrayList<Lap> = laps
}
