package com.dorrorex.framework.feature.runtime

/** What the server's version policy asks of this build. */
enum class ClientVersionAction { ALLOW, OPTIONAL_UPDATE, FORCE_UPDATE }
