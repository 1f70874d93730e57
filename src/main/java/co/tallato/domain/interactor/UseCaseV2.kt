package co.tallato.domain.interactor

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers

/**
 * A coroutine use case: [execute] calls the repository; invoking the use case turns the response
 * envelope (or the failure) into a [Result]. [getLiveData] emits Loading, then the result.
 */
abstract class UseCaseV2<Q, R>(private val errorHandler: ErrorHandler) {

    abstract suspend fun execute(requestValues: Q): Response<R>

    suspend operator fun invoke(requestValues: Q): Result<R> {
        return try {
            val response = execute(requestValues)
            val errors = response.error
            if (errors.isNullOrEmpty()) Result.Success(response.data) else Result.Failure(errors)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Failure(errorHandler.getErrors(e))
        }
    }

    fun getLiveData(requestValues: Q): LiveData<Result<R>> = liveData(Dispatchers.IO) {
        emit(Result.Loading)
        emit(invoke(requestValues))
    }
}
