package data

import android.app.Application

object RepositoryProvider {
    private var repository: LapRepository? = null

    fun getRepository(application: Application): LapRepository =
        repository ?: LapRepository().also { repository = it }
}
