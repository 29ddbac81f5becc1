/*
 * Shows a modal dialog where the user sets up how a connection is shared: a listen port, then
 * protocol-specific credentials, keys, IDs and SNI. Each caller-supplied initial value seeds a
 * remembered state variable. The fields edit that state, and the "New" actions overwrite it with
 * values generated by Utils. The positive button sends all nine values, trimmed, to one callback.
 * TextFieldShare is the bordered single-line input used for every text entry, and it shows a grey
 * hint while its value is empty.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sydetia.hongkongvpn.R
import com.sydetia.hongkongvpn.Utils
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2
import com.sydetia.hongkongvpn.ui.theme.surfaceColor

/**
 * Fields shown depend on shareProtocol, which must be exactly "SOCKS5", "HTTP", "XTLS" or
 * "Shadowsocks"; any other value shows only the port field. The dialog keeps no visibility flag of
 * its own, so it stays open as long as the caller keeps composing it; the button and dismiss
 * callbacks are where the caller should stop.
 */
@Composable
fun DialogInputShare(
    isForceDialog: Boolean = false,
    negativeColor: Color = com.sydetia.hongkongvpn.ui.theme.negativeColor,
    negativeText: String? = null,
    onNegativeClick: (() -> Unit)? = null,
    onPositiveShareClick: ((sharePort: String, shareUser: String, sharePass: String, shareMethod: String, sharePrivateKey: String, sharePublicKey: String, shareUUID: String, shareShortIds: String, shareSni: String) -> Unit)? =
        null,
    positiveColor: Color = com.sydetia.hongkongvpn.ui.theme.positiveColor,
    positiveText: String? = null,
    shareMethod: String = "",
    sharePass: String = "",
    sharePort: String = "",
    sharePrivateKey: String = "",
    shareProtocol: String = "",
    sharePublicKey: String = "",
    shareShortIds: String = "",
    shareSni: String = "",
    shareUUID: String = "",
    shareUser: String = "",
    title: String
) {
    // Keying remember on the parameter resets the field whenever the caller passes a different
    // initial value; with the same key, user edits survive recomposition.
    var method by remember(shareMethod) { mutableStateOf(shareMethod) }
    var pass by remember(sharePass) { mutableStateOf(sharePass) }
    // Unlike the other fields, port has no key, so it keeps the first sharePort seen for as long
    // as this call stays in the composition.
    var port by remember { mutableStateOf(sharePort) }
    var privateKey by remember(sharePrivateKey) { mutableStateOf(sharePrivateKey) }
    var publicKey by remember(sharePublicKey) { mutableStateOf(sharePublicKey) }
    var shortIds by remember(shareShortIds) { mutableStateOf(shareShortIds) }
    var sni by remember(shareSni) { mutableStateOf(shareSni) }
    var user by remember(shareUser) { mutableStateOf(shareUser) }
    var uuid by remember(shareUUID) { mutableStateOf(shareUUID) }

    // Dismissal by back press or outside tap is turned off and ignored when isForceDialog is true.
    // The third DialogProperties argument (usePlatformDefaultWidth = false) lets the card's own
    // padding and fillMaxWidth set the width instead of the platform dialog width.
    Dialog(
        onDismissRequest = { if (!isForceDialog) onNegativeClick?.invoke() },
        properties = DialogProperties(!isForceDialog, !isForceDialog, false)
    ) {
        // Container is 95% opaque backgroundColor1 with a 1dp outline border, so the screen behind
        // shows through slightly.
        Card(
            shape = RoundedCornerShape(16.dp),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            border = BorderStroke(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outline
            ),
            colors = CardDefaults.cardColors(
                containerColor = backgroundColor1.copy(alpha = 0.95f),
                contentColor = foregroundColor1
            )
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Port shown in the hint when none is entered, picked from the first word of the title
                val defaultPort = port.ifEmpty {
                    // For example, the title "SOCKS5 Share" gives "1080", and a title whose first
                    // word is not listed gives "8443". The lookup reads title, not shareProtocol.
                    // The value is only shown in the hint; an empty port is still sent to the
                    // callback as "".
                    when (title.split(" ").getOrNull(0)) {
                        "SOCKS5" -> "1080"
                        "HTTP" -> "8080"
                        "XTLS" -> "8443"
                        "Shadowsocks" -> "8388"
                        else -> "8443"
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Title is kept to one line and cut with an ellipsis, so long titles do not
                    // push the fields down.
                    Text(title, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }

                verticalSpace(8.dp)
                Text(text = "Listen port:", fontSize = 12.sp, color = foregroundColor2)
                // KeyboardType.Number only chooses the soft keyboard; the field still accepts any
                // text that is pasted or typed, so the caller receives it unfiltered.
                TextFieldShare(
                    value = port,
                    onValueChange = { port = it },
                    hint = "Default $defaultPort",
                    keyboardType = KeyboardType.Number
                )

                verticalSpace(8.dp)
                // Only the matching branch is drawn, but the callback still receives every state
                // value. Fields hidden for the current protocol are sent as whatever they were
                // seeded with, for example the user and pass parameters under XTLS.
                when (shareProtocol) {
                    "SOCKS5", "HTTP" -> {
                        Text(text = "Username:", fontSize = 12.sp, color = foregroundColor2)
                        TextFieldShare(
                            value = user,
                            onValueChange = { user = it },
                            hint = "Leave blank if not in use...",
                            keyboardType = KeyboardType.Uri
                        )
                        verticalSpace(8.dp)
                        Text(text = "Password:", fontSize = 12.sp, color = foregroundColor2)
                        TextFieldShare(
                            value = pass,
                            onValueChange = { pass = it },
                            hint = "Leave blank if not in use...",
                            keyboardType = KeyboardType.Password
                        )
                    }
                    "XTLS" -> {
                        // Label on the left, then a weighted Spacer that takes the free width,
                        // which pushes the clickable "New" group to the right edge.
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(text = "UUID:", fontSize = 12.sp, color = foregroundColor2)
                            Spacer(Modifier.weight(1f))
                            horizontalSpace(16.dp)
                            Row(
                                modifier = Modifier
                                    .clickable {
                                        // Overwrites any typed UUID with a freshly generated one.
                                        // The hint's "auto generate" does not happen here: a blank
                                        // uuid is passed on as "".
                                        uuid = Utils.generateUUID()
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_genetics_24dp),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clip(CircleShape),
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                                horizontalSpace(4.dp)
                                Text(text = "New", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                            }
                        }
                        TextFieldShare(
                            value = uuid,
                            onValueChange = { uuid = it },
                            hint = "Auto generate if blank...",
                            keyboardType = KeyboardType.Uri
                        )

                        verticalSpace(8.dp)
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = "Private key (server):",
                                fontSize = 12.sp,
                                color = foregroundColor2
                            )
                            Spacer(Modifier.weight(1f))
                            horizontalSpace(16.dp)
                            Row(
                                modifier = Modifier
                                    .clickable {
                                        // One generation call fills both fields, so the private
                                        // and public keys form a matching pair. Editing either
                                        // field by hand afterwards does not update the other.
                                        val keyPair: Pair<String, String> = Utils.generateCurve25519()
                                        privateKey = keyPair.first
                                        publicKey = keyPair.second
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_genetics_24dp),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clip(CircleShape),
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                                horizontalSpace(4.dp)
                                Text(text = "New", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                            }
                        }
                        // Private key goes with the server side and the public key with the client
                        // side, as the labels state; both are free text that the code does not
                        // check.
                        TextFieldShare(
                            value = privateKey,
                            onValueChange = { privateKey = it },
                            hint = "Base64 private key...",
                            keyboardType = KeyboardType.Uri
                        )

                        verticalSpace(8.dp)
                        Text(
                            text = "Public key (client):",
                            fontSize = 12.sp,
                            color = foregroundColor2
                        )
                        TextFieldShare(
                            value = publicKey,
                            onValueChange = { publicKey = it },
                            hint = "Base64 public key...",
                            keyboardType = KeyboardType.Uri
                        )

                        verticalSpace(8.dp)
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(text = "Short IDs:", fontSize = 12.sp, color = foregroundColor2)
                            Spacer(Modifier.weight(1f))
                            horizontalSpace(16.dp)
                            Row(
                                modifier = Modifier
                                    .clickable {
                                        // Replaces the whole Short IDs text with the generated
                                        // value, discarding anything typed.
                                        shortIds = Utils.generateShortIds()
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_genetics_24dp),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clip(CircleShape),
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                                horizontalSpace(4.dp)
                                Text(text = "New", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                            }
                        }
                        TextFieldShare(
                            value = shortIds,
                            onValueChange = { shortIds = it },
                            hint = "e.g., 16a70f2b...",
                            keyboardType = KeyboardType.Uri
                        )

                        verticalSpace(8.dp)
                        Text(text = "SNI:", fontSize = 12.sp, color = foregroundColor2)
                        // An empty SNI is passed on as ""; the hint's default domain is not filled
                        // in by this code.
                        TextFieldShare(
                            value = sni,
                            onValueChange = { sni = it },
                            hint = "Default www.microsoft.com",
                            keyboardType = KeyboardType.Number
                        )
                    }
                    "Shadowsocks" -> {
                        // Order here is the order shown in the dropdown. The selected entry is
                        // matched against method, which starts from shareMethod.
                        val ssMethod = listOf(
                            "aes-256-gcm",
                            "chacha20-ietf-poly1305",
                            "xchacha20-ietf-poly1305",
                            "2022-blake3-aes-128-gcm",
                            "2022-blake3-aes-256-gcm",
                            "2022-blake3-chacha20-poly1305"
                        )
                        Text(
                            text = "Encryption method:",
                            fontSize = 12.sp,
                            color = foregroundColor2
                        )
                        // Choosing a method always regenerates the password and overwrites any
                        // typed one. A method starting with "2022-" gets
                        // Utils.generateShadowsocks2022Key called with that method name; any other
                        // method gets Utils.generateSecureNum(). For example, picking
                        // "aes-256-gcm" replaces pass with generateSecureNum().
                        DropdownList(
                            itemList = ssMethod,
                            onItemClick = { value ->
                                method = value
                                pass = if (value.startsWith("2022-")) Utils.generateShadowsocks2022Key(value)
                                else Utils.generateSecureNum()
                            },
                            selected = method
                        )

                        verticalSpace(8.dp)
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(text = "Password:", fontSize = 12.sp, color = foregroundColor2)
                            Spacer(Modifier.weight(1f))
                            horizontalSpace(16.dp)
                            Row(
                                modifier = Modifier
                                    .clickable {
                                        // Uses the method currently in state. While method is
                                        // still empty (nothing chosen and no shareMethod given),
                                        // it falls back to generateSecureNum().
                                        pass = if (shareProtocol == "Shadowsocks" && method.startsWith("2022-")) {
                                            Utils.generateShadowsocks2022Key(method)
                                        } else Utils.generateSecureNum()
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_genetics_24dp),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clip(CircleShape),
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                                horizontalSpace(4.dp)
                                Text(text = "New", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                            }
                        }
                        // Same pass state as the SOCKS5/HTTP password field, so a value seeded
                        // from sharePass shows here first until a method is picked or "New" is
                        // tapped.
                        TextFieldShare(
                            value = pass,
                            onValueChange = { pass = it },
                            hint = "Required for Shadowsocks...",
                            keyboardType = KeyboardType.Password
                        )
                    }
                }

                // Separator between the input fields and the action buttons.
                horizontalLine()

                Column(
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Button appears only when both its text and its handler are given.
                        // Clicking it calls onNegativeClick directly and does not close the dialog
                        // on its own.
                        if (negativeText != null && onNegativeClick != null) {
                            TextButton(onClick = onNegativeClick) {
                                Text(
                                    text = negativeText,
                                    color = negativeColor,
                                    textDecoration = TextDecoration.Underline,
                                )
                            }
                        }
                        // Divider depends only on both labels being present, so it can appear even
                        // when one of the handlers is null and its button is hidden.
                        if (negativeText != null && positiveText != null) {
                            verticalLine()
                        }
                        if (positiveText != null && onPositiveShareClick != null) {
                            // Every value is trimmed before it is sent, so "  1080 " arrives as
                            // "1080" and a field holding only spaces arrives as "". Argument order
                            // must match the callback's parameter order: port, user, pass, method,
                            // privateKey, publicKey, uuid, shortIds, sni.
                            TextButton(onClick = {
                                onPositiveShareClick(
                                    port.trim(),
                                    user.trim(),
                                    pass.trim(),
                                    method.trim(),
                                    privateKey.trim(),
                                    publicKey.trim(),
                                    uuid.trim(),
                                    shortIds.trim(),
                                    sni.trim()
                                )
                            }) {
                                Text(
                                    text = positiveText,
                                    color = positiveColor,
                                    textDecoration = TextDecoration.Underline,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Controlled single-line input: it keeps no state, shows value, and reports edits through
 * onValueChange. The hint text is drawn only while value is empty. keyboardType changes only which
 * soft keyboard opens.
 */
@Composable
fun TextFieldShare(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType
) {
    // First padding adds 8dp of space between stacked fields outside the rounded border; the
    // second adds 8dp between the border and the text inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
            .padding(8.dp)
    ) {
        // Text shown is always the caller's value, so onValueChange must write the new string
        // back, or typed characters disappear on the next recomposition.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = keyboardType
            ),
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.primary,
                fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Box {
                    // Hint shows only for an exactly empty string; a single space hides it even
                    // though the callback later trims that space away.
                    if (value.isEmpty()) {
                        Text(
                            hint,
                            style = TextStyle(
                                color = surfaceColor,
                                fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                            )
                        )
                    }
                    // innerTextField is the actual editable text. Calling it after the hint in the
                    // same Box draws the cursor and text over the hint, and a decorationBox must
                    // call it exactly once.
                    innerTextField()
                }
            }
        )
    }
}
