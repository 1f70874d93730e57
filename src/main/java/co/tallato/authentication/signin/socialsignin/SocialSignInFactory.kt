/*
 * Maps a sign-in type string to its sign-in implementation, passing that same string to the
 * constructor.
 */
package co.tallato.authentication.signin.socialsignin

object SocialSignInFactory {

    fun build(signInType: String?): SocialSignIn? {
        // Matching is exact and case-sensitive; null or any other string returns null.
        return when(signInType) {
            "Facebook" -> FacebookSignIn("Facebook")
            "googleplus" -> GoogleSignIn("googleplus")
            "AppleId" -> AppleSignIn("AppleId")
            else -> null
        }
    }
}
