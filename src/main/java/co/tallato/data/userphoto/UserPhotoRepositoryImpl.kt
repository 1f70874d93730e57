package co.tallato.data.userphoto

import co.tallato.data.net.CoroutineAccountApi
import co.tallato.domain.interactor.userphoto.UserPhotoResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.userphoto.UserPhoto
import co.tallato.domain.repository.UserPhotoRepository

class UserPhotoRepositoryImpl(private val api: CoroutineAccountApi) : UserPhotoRepository {

    override suspend fun getUserPhoto(): Response<UserPhotoResponse> = api.getUserPhoto()

    override suspend fun setUserPhoto(userPhoto: UserPhoto): Response<UserPhotoResponse> = api.setUserPhoto(userPhoto)
}
