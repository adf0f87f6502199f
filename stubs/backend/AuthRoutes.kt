/* POS backend stand-in (see PosBackend.kt): the token endpoint. */
package backend

/** GetAuth: a bearer token for any non-empty key pair that generateKeyStore gives. */
fun authRoutes(b: PosBackend) {
    b.post("GetAuth", open = true) { req ->
        val body = req.json()
        val user = body.get("userNameTKey")?.asString.orEmpty()
        val pass = body.get("passwordTKey")?.asString.orEmpty()
        if (user.isEmpty() || pass.isEmpty()) Reply(401, mapOf("status" to false, "message" to "Keys missing"))
        else mapOf("token" to b.newToken(), "expirationDate" to java.time.LocalDateTime.now().plusDays(1).toString())
    }
}
