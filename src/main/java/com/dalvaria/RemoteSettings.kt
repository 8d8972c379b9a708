/*
 * Holds one license reply. It turns the reply into user-facing text and caps the local criteria
 * settings with it.
 */
package com.dalvaria

data class RemoteSettings(
    val enabled: Boolean = false,
    val status: String = "unknown",
    val message: String = "",
    val deviceId: String = "",
    val expiresAt: String? = null,
    val serverTime: String? = null
) {
    fun displayMessage(): String {
        // A non-blank message from the server wins. Otherwise the status picks a fixed text, and
        // any unlisted status gets the last one.
        val fallback = when (status) {
            "active" -> "Acesso liberado."
            "expired" -> "Assinatura expirada."
            "not_registered" -> "Dispositivo não cadastrado."
            "blocked" -> "Acesso bloqueado."
            else -> "Verificando acesso..."
        }
        return if (message.isBlank()) fallback else message
    }

    // The remote license can only switch the helper off; all other local values are kept.
    fun applyTo(local: CriteriaSettings): CriteriaSettings {
        // Example: local true with enabled false gives false. Local false stays false whatever the
        // server says.
        return local.copy(
            helperEnabled = local.helperEnabled && enabled
        )
    }
}
