/*
 * Shows a list of fares as cards in a RecyclerView, with optional selection and, for B-Cycle
 * products, an activate or reactivate button. onCreateViewHolder builds a FareViewHolder, whose
 * init injects an IdentifiersRepository. onBindViewHolder calls bind, which clears and rebuilds
 * the card's rows, sets the image and accessibility text, and decrypts any deep link for the
 * button. Selection state lives both on each Fare's selected flag and in the adapter's
 * selectedFares set, and clicks report that set to the caller. The activate callback receives the
 * decrypted link, the fare uuid and whether an active pass has expired.
 */
package co.tallato.manage

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.data.util.Utils
import co.tallato.databinding.FareItemBinding
import co.tallato.databinding.FareItemRowBinding
import co.tallato.domain.model.fare_medium.fares.Fare
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.data.identifiers.IdentifiersRepository
import co.tallato.widgets.GlideRotationTransformation
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import timber.log.Timber

/**
 * Only a selectionMode of 2 lets a click toggle selection. Both listeners are optional, and a null
 * activateButtonClickListener keeps the activate button invisible.
 */
class FaresAdapter(private val confHelper: ConfHelper,
                   private val fares: List<Fare>,
                   private val selectionMode: Int,
                   private val selectionListener: ((Set<Fare>, Fare?) -> Unit)?,
                   private val activateButtonClickListener: ((String?, String?, Boolean) -> Unit)?)
    : RecyclerView.Adapter<FaresAdapter.FareViewHolder>() {

    /**
     * Keeps the fares in the order they were first selected. Adding a fare that is already present
     * changes nothing.
     */
    private val selectedFares: MutableSet<Fare> = LinkedHashSet()

    override fun getItemCount(): Int {
        return fares.size
    }

    /**
     * The click listener is set again on every bind, so it always captures the fare now shown at
     * this position.
     */
    override fun onBindViewHolder(holder: FareViewHolder, position: Int) {
        val view = holder.itemView
        val fare = fares[position]
        holder.bind(fare)
        view.setOnClickListener {
                // selection is only toggled in mode 2 and for inactive fares
                if (selectionMode == 2 && !fare.isActive) {
                    // The flag is stored on the Fare itself, so bind can restore the indicator
                    // after the view is recycled.
                    fare.selected = !fare.selected
                    if (fare.selected) {
                        holder.binding.selectedIndicator.show()
                        selectedFares.add(fare)
                    } else {
                        holder.binding.selectedIndicator.hide()
                        selectedFares.remove(fare)
                    }
                }
                // Runs on every click, even when nothing was toggled, such as for an active fare
                // or in another mode; the set is then passed unchanged.
                selectionListener?.invoke(selectedFares, fare)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FareViewHolder {
        val binding = FareItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FareViewHolder(binding, confHelper, activateButtonClickListener)
    }

    /**
     * Holds one fare card. identifiersRepository is filled in by the init block before any bind
     * call.
     */
    class FareViewHolder(binding: FareItemBinding,
                         private val confHelper: ConfHelper,
                         private val activateButtonClickListener: ((String?, String?, Boolean) -> Unit)?)
        : RecyclerView.ViewHolder(binding.root) {

        val binding: FareItemBinding
        @Inject
        lateinit var identifiersRepository: IdentifiersRepository
        /**
         * Derives a 256-bit AES key from aii and the fixed salt with PBKDF2-HMAC-SHA1 at 65536
         * iterations. It then decrypts the Base64 ciphertext in CBC mode with the Base64 IV and
         * reads the result as UTF-8. It throws on bad Base64, a wrong key or bad padding.
         */
        @Throws(Exception::class)
        private fun decryptMessageWithoutProvider(encryptedMessage: String, aii: String, iv: String): String {
            val salt = "p+190RD+jVU="
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val spec = PBEKeySpec(aii.toCharArray(), Base64.decode(salt, Base64.DEFAULT), 65536, 256)
            val secretKey = factory.generateSecret(spec)
            val secret = SecretKeySpec(secretKey.encoded, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)))
            val plainText = cipher.doFinal(Base64.decode(encryptedMessage, Base64.DEFAULT))
            return String(plainText, charset("UTF-8"))
        }
        /**
         * Returns null when decryption fails or when the string is shorter than 24 characters,
         * because substring then throws and the exception is caught. For example, an 88-character
         * input splits into 64 characters of ciphertext and a 24-character IV, which is 16 bytes
         * once decoded.
         */
        private fun getDecryptedDeepLinkUrl(encryptedDeepLinkUrl: String, aii: String): String? {
            var deepLink: String? = null
            try {
                // the last 24 characters hold the Base64 encoded IV
                val encryptedStringPart = encryptedDeepLinkUrl.substring(0, encryptedDeepLinkUrl.length - 24)
                val ivKeyPart = encryptedDeepLinkUrl.substring(encryptedDeepLinkUrl.length - 24)
                deepLink = decryptMessageWithoutProvider(encryptedStringPart, aii, ivKeyPart)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return deepLink
        }


        /**
         * A null input returns true. An input that cannot be parsed returns false, and otherwise
         * the result is true only if the expiration lies strictly in the future.
         */
        private fun isPassExpirationTimeAfterCurrentTime(passExpiringOn: String?): Boolean {
            val passExpirationTime = ApiUtility.getCalendarFromApiString(passExpiringOn)
            val currentTime = Calendar.getInstance()
            return if (passExpiringOn != null) passExpirationTime?.time?.after(currentTime.time)
                    ?: false else true
        }

        /**
         * Injection has to happen here so that the lateinit repository is set before bind reads
         * it.
         */
        init {
            CustomerMobileApp.component.inject(this)
            this.binding = binding
        }

        /**
         * Each row is added in a fixed order: name, spacer, expiration, uses, then status. The
         * text of each row is appended to sb, which ends up as the accessibility description of
         * the whole card.
         */
        fun bind(fare: Fare) {
            // Load product image
            setProductImage(fare)

            // Set details
            val context = binding.root.context
            val sb = StringBuilder()

            // Recycled holders still contain the rows from their last fare, and without this step
            // rows would pile up.
            binding.fareRowsContainer.removeAllViews()

            binding.fareRowsContainer.addView(FareRow(binding.root, FaresAdapter.FareRowType.PASS_NAME, null, fare.name,null).also { sb.append(it.contentDescription).append("\n").append("\n") })

            // add an empty row
            binding.fareRowsContainer.addView(FareRow(binding.root, FaresAdapter.FareRowType.PASS_NAME, null, "","").also { sb.append(it.contentDescription).append("\n") })

            // When the expiration cannot be converted to a date, the expiration row is left out.
            val date: Calendar? = Utils.convertToCalendarFormServer(fare.expiration)
            var expString: String

            if (date != null) {
                expString = confHelper.getDateDisplayFormat().format(date.time) + " " + confHelper.getTimeDisplayFormat().format(date.time)
                binding.fareRowsContainer.addView(FareRow(binding.root, FaresAdapter.FareRowType.EXPIRATION, R.drawable.ic_expiration, context.getString(R.string.use_tickets_expiration) + " : ", expString).also { sb.append(it.contentDescription).append("\n") })
            }

            var usesRemaining: Int?
            val allowedUses = fare.allowedUses
            // For example, allowedUses 10 and usesCount 3 show "7". allowedUses 0 shows the
            // unlimited text, and a null usesCount shows an empty value.
            if (allowedUses != null) {
                val val1 = allowedUses.toInt()
                if (val1 == 0) expString = context.getString(R.string.use_tickets_unlimited) else {
                    val val2 = fare.usesCount
                    if (val2 != null) {
                        usesRemaining = val1 - val2.toInt()
                        expString = usesRemaining?.let { it.toString() } ?: ""
                    } else {
                        expString = ""
                    }
                }
                binding.fareRowsContainer.addView(FareRow(binding.root, FaresAdapter.FareRowType.USES_COUNT, R.drawable.ic_remaining_uses, context.getString(R.string.use_tickets_remaining_uses) + " : ", expString).also { sb.append(it.contentDescription).append("\n") })
            }

            if (fare.isActive) {
                binding.fareRowsContainer.addView(FareRow(binding.root, FaresAdapter.FareRowType.STATUS, R.drawable.ic_expiration, context.getString(R.string.available_passes_fares_status) + " : ", context.getString(R.string.use_tickets_active)).also { sb.append(it.contentDescription).append("\n") })
            }
            // This restores the indicator from the fare's own flag, because a recycled view may
            // still show the last fare's state.
            if (fare.selected) {
                binding.selectedIndicator.show()
            } else {
                binding.selectedIndicator.hide()
            }
            // The button is hidden by default on every bind, so a recycled card for a non-B-Cycle
            // fare never keeps the button.
            binding.activateButton.visibility = View.INVISIBLE
            if (fare.getProductConfig() != null && fare.getProductConfig()?.getProductType() != null) {
                if (("B-Cycle").equals(fare.getProductConfig()?.getProductType(), ignoreCase = true)) {
                    val isDeepLinkAvailable = fare.getAttribute("bcycle_deep_link")
                    if (isDeepLinkAvailable?.isNotEmpty() == true) {
                        val bcycleDeepLink = fare.getAttribute("bcycle_deep_link")
                        var decryptedUrl: String? = null
                        // decryptedUrl stays null if the repository has no aii attribute or
                        // decryption fails, and the callback then gets null.
                        if (bcycleDeepLink != null) identifiersRepository.getAttribute("aii")?.let { decryptedUrl = getDecryptedDeepLinkUrl(bcycleDeepLink, it) }
                        if (activateButtonClickListener != null) {
                            if (fare.isActive) {
                                binding.activateButton.text = context.applicationContext.getString(R.string.fare_medium_reactivate_button_text)
                                binding.activateButton.contentDescription = context.applicationContext.getString(R.string.fare_medium_reactivate_button_text)
                            } else {
                                binding.activateButton.text = context.applicationContext.getString(R.string.fare_medium_activate_button_text)
                                binding.activateButton.contentDescription = context.applicationContext.getString(R.string.fare_medium_activate_button_text)
                            }
                            binding.activateButton.visibility = View.VISIBLE
                        }
                        // The colours and click handler are set even when no listener exists. In
                        // that case the button stays invisible and the click does nothing.
                        binding.activateButton.backgroundTintList = ColorStateList.valueOf(confHelper.getDataThemeAccentColor())
                        binding.activateButton.setTextColor(confHelper.getDataThemeBackgroundColor())
                        // For an active fare, the third argument is true when the expiration is in
                        // the past or cannot be parsed. It is false when the expiration is null,
                        // and it is always false for an inactive fare.
                        binding.activateButton.setOnClickListener {
                            if (fare.isActive) {
                                activateButtonClickListener?.invoke(decryptedUrl, fare.uuid, !isPassExpirationTimeAfterCurrentTime(fare.expiration))
                            } else {
                                activateButtonClickListener?.invoke(decryptedUrl, fare.uuid, false)
                            }
                        }
                    }
                }
            }
            binding.fareDetails.contentDescription = sb.toString()
        }

        /**
         * The card colour is the header theme colour unless the fare's theme gives a colour that
         * parses. A parse failure keeps the default.
         */
        fun setProductImage(fare: Fare) {
            // Set default card color
            var cardColor: Int = confHelper.getHeaderThemeBackgroundColor()

            if (fare.theme != null && fare.theme?.getBackgroundColor() != null) {
                try {
                    fare.theme?.getBackgroundColor()?.let { cardColor = confHelper.parseColor(it) }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            binding.productImage.setBackgroundColor(cardColor)
            binding.productImageBackground.setBackgroundColor(cardColor)

            // Set default image.
            if (fare.productImagePath == null || fare.productImagePath?.isNotEmpty() == false) {
                val organization = confHelper.getOrganization()
                // For example, an organization uuid "ab-cd" gives the drawable name "wide_ab_cd".
                val imageNameReplacedWithUnderScore = "wide_" + organization?.getUuid()?.let { Regex("-").replace(it, "_") }
                val context = binding.root.context

                try {
                    // getIdentifier returns 0 when no drawable has that name. The catch only logs
                    // the failure, so the image is left as it is.
                    Glide.with(context)
                            .load(context.resources.getIdentifier(imageNameReplacedWithUnderScore, "drawable", context.packageName))
                            .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                            .transform(GlideRotationTransformation(context, -90f))
                            .into(binding.productImage)
                } catch (e: Exception) {
                    Timber.e("Failure to get drawable id. %s", e.toString())
                }
            } else {
                val imageView: ImageView = binding.productImage
                // Both branches apply the same fade-in and a -90 degree rotation, so remote and
                // bundled images appear the same way.
                fare.productImagePath?.let { productImagePath ->
                    Glide.with(binding.root.context)
                            .load(productImagePath)
                            .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                            .transform(GlideRotationTransformation(binding.root.context, -90f))
                            .into(imageView)
                }
            }
        }
    }

    /**
     * Builds one row of a fare card from fare_item_row. Its contentDescription is what bind
     * appends to the card's accessibility text.
     */
    class FareRow(parent: View, type: FaresAdapter.FareRowType, imageDrawable: Int?, key: String, value: String?) :
            ConstraintLayout(parent.context) {

        init {
            val binding = FareItemRowBinding.inflate(LayoutInflater.from(parent.context), this, true)

            // PASS_NAME shows only the key as large text. DUMMY keeps an invisible key that takes
            // up space but is hidden from accessibility. Every other type shows an optional icon,
            // a key and a value.
            when (type) {
                FaresAdapter.FareRowType.PASS_NAME -> {
                    binding.rowIcon.hide()
                    binding.rowValue.hide()

                    binding.rowKey.text = key
                    binding.rowKey.textSize = 20f
                    binding.rowKey.setTypeface(null, Typeface.NORMAL)

                    contentDescription = key
                }

                FaresAdapter.FareRowType.DUMMY -> {
                    binding.rowIcon.hide()
                    binding.rowValue.hide()

                    binding.rowKey.invisible()
                    binding.rowKey.textSize = 14f
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }

                else -> {
                    if (imageDrawable != null) {
                        binding.rowIcon.setImageDrawable(ContextCompat.getDrawable(context, imageDrawable))
                    }

                    binding.rowKey.text = key
                    binding.rowValue.text = value
                    binding.rowValue.setTypeface(null, Typeface.NORMAL)

                    val params = RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    // setMargins works in pixels, so these margins do not scale with screen
                    // density.
                    params.setMargins(8, 8, 0, 8)
                    binding.rowIcon.layoutParams = params

                    // Key and value are joined so that a screen reader reads them as a pair.
                    contentDescription = key + " \n " + value
                }
            }
        }
    }

    /**
     * bind picks one of these types for each row. The type chooses the layout branch in FareRow's
     * init.
     */
    enum class FareRowType {
        PASS_NAME,
        EXPIRATION,
        USES_COUNT,
        STATUS,
        DUMMY
    }
}
