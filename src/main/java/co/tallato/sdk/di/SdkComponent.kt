/*
 * Holds the two repositories that TallatoSDK.SDKUtility.getSdkComponent builds and hands them to
 * LoginActivity.
 */
package co.tallato.sdk.di

import co.tallato.sdk.LoginActivity
import co.tallato.sdk.LoginActivity_MembersInjector
import co.tallato.sdk.data.identifiers.IdentifiersRepository
import co.tallato.sdk.data.userAccount.UserAccountRepository

/**
 * The SDK's object graph: what its own screens inject.
 */
class SdkComponent(
    private val userAccountRepository: UserAccountRepository,
    private val identifiersRepository: IdentifiersRepository
) {

    /**
     * Sets both repositories on the activity through the generated members-injector methods, so
     * this must run before the activity uses either one.
     */
    fun inject(activity: LoginActivity) {
        LoginActivity_MembersInjector.injectUserAccountRepository(activity, userAccountRepository)
        LoginActivity_MembersInjector.injectRepository(activity, identifiersRepository)
    }
}
