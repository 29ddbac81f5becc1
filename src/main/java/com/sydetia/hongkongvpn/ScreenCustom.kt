/*
 * Builds the screen that lists custom VPN servers, along with the dialog that adds a new one.
 * ScreenCustom reads its list, flags and search text from ScreenCustomViewModel and sends clicks
 * back to it. Dialogs and navigation pass through view-model fields: each LaunchedEffect watches a
 * field, acts on the host dialog trigger or the NavController, and may reset the field. The search
 * bar keeps its own TextFieldValue and syncs it with the view model's plain string in both
 * directions. DialogAddVpnGate collects a hostname, protocol and port and returns them raw through
 * onConfirmRequest when the add flag is set.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.sydetia.hongkongvpn.ui.ext.DropdownMenu
import com.sydetia.hongkongvpn.ui.ext.DropdownMenuData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.sydetia.hongkongvpn.ui.ext.horizontalLine
import com.sydetia.hongkongvpn.ui.ext.horizontalSpace
import com.sydetia.hongkongvpn.ui.ext.verticalLine
import com.sydetia.hongkongvpn.ui.ext.verticalSpace
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2
import com.sydetia.hongkongvpn.ui.theme.surfaceColor
import kotlinx.coroutines.launch

/**
 * Top-level composable for the custom-server list. It obtains the view model, connects the view
 * model's request fields to the dialog host and the NavController, and draws a top bar, a lazy
 * list and a search overlay. The add dialog is drawn on top whenever showDialogAdd is true.
 */
@Composable
fun ScreenCustom(navController: NavController, viewMain: viewMain) {
    // viewModel() gets the instance from the current ViewModelStoreOwner, so it survives
    // recomposition and keeps its list and flags while this screen stays on the back stack.
    val viewModel: ScreenCustomViewModel = viewModel()
    val localDialogTrigger = LocalDialogTrigger.current
    val context = LocalContext.current
    // The safe cast yields null if the context is not an Activity, and in that case initialize is
    // never called.
    val activity = context as? Activity
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
    
    // Initialize
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once per entry into composition, not on every recomposition.
        activity?.let { viewModel.initialize(it) }
    }
    
    // Handle dialog events
    LaunchedEffect(viewModel.localDialogData) {
        // The effect restarts whenever localDialogData changes. A non-null value is handed to the
        // shared dialog trigger and then cleared, and clearing restarts the effect with null,
        // which does nothing.
        viewModel.localDialogData?.let {
            localDialogTrigger(it)
            viewModel.clearLocalDialogData()
        }
    }
    
    // Handle navigation
    LaunchedEffect(viewModel.popBackStack) {
        // Only a change to true pops the back stack. The "Dashboard" menu entry sets this flag
        // rather than calling the NavController itself.
        if (viewModel.popBackStack) {
            navController.popBackStack()
        }
    }
    
    // The system back gesture pops the back stack directly, without going through the view model's
    // popBackStack flag.
    BackHandler {
            navController.popBackStack()
    }
    
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor1)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(horizontal = 16.dp)
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The interaction source is remembered so it stays stable across recompositions.
                // It is paired with indication = null, so the title area shows no ripple when
                // tapped.
                val interactionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier.clickable(interactionSource = interactionSource, indication = null) {
                        // Toggles the search overlay. The same flag also moves the list's top
                        // padding and the focus effect inside the overlay.
                        viewModel.showSearch = !viewModel.showSearch
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painterResource(R.drawable.ic_search_24dp), null,
                        modifier = Modifier.size(24.dp).clip(CircleShape),
                        tint = foregroundColor1)

                    horizontalSpace(8.dp)

                    // The title text comes from the view model, so it can change while the screen
                    // is shown.
                    Text(text = 
                        viewModel.titleServers,
                        color = foregroundColor1)
                }

                // The weighted spacer takes all the free width, which pushes Add and Menu to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))

                // Asks the view model to start adding a server. The dialog itself appears only
                // once showDialogAdd is true, through the check at the end of this function.
                Column(Modifier.clickable { viewModel.addServer() }, horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(painterResource(R.drawable.ic_add_24dp), null,
                        modifier = Modifier.size(24.dp).clip(CircleShape),
                        tint = foregroundColor1)
                    Text("Add", color = foregroundColor1, fontSize = 10.sp, lineHeight = 12.sp)
                }

                horizontalSpace()

                Box(contentAlignment = Alignment.TopStart) {
                    // Opening only sets showMenu. The DropdownMenu below closes through onDismiss,
                    // which sets showMenu back to false.
                    Column(Modifier.clickable { viewModel.showMenu = true }, horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(painterResource(R.drawable.ic_more_vert_24dp), null,
                            modifier = Modifier.size(24.dp).clip(CircleShape),
                            tint = foregroundColor1)
                        Text("Menu", color = foregroundColor1, fontSize = 10.sp, lineHeight = 12.sp)
                    }

                    // Each entry acts through the view model, the dialog trigger or the list
                    // state. The destructive actions, "Reping list" and "Clear data", first go
                    // through a CONFIRM dialog whose positive button runs the real work.
                    DropdownMenu(
                        viewModel.showMenu,
                        listOf(
                            DropdownMenuData(
                                icon = R.drawable.ic_shuffle_24dp,
                                text = "Shuffle",
                                onClick = {
                                    viewModel.shuffleServers()
                                }
                            ),
                            DropdownMenuData(
                                icon = R.drawable.ic_123_24dp,
                                text = "Sort by New",
                                onClick = {
                                    viewModel.sortByTime("NO")
                                }
                            ),
                            DropdownMenuData(
                                icon = R.drawable.ic_123_24dp,
                                text = "Sort by Old",
                                onClick = {
                                    viewModel.sortByTime("ON")
                                }
                            ),
                            DropdownMenuData(
                                icon = R.drawable.ic_network_ping_24dp,
                                text = "Reping list",
                                onClick = {
                                    localDialogTrigger(
                                        LocalDialogData(
                                            message = "Do you want to do this?",
                                            type = LocalDialogType.CONFIRM,
                                            title = "Reping list",
                                            positiveText = "Agree",
                                            negativeText = "Cancel",
                                            onPositiveClick = { _ -> 
                                                viewModel.pingAllServers()
                                            },
                                            onNegativeClick = {}
                                        )
                                    )
                                }
                            ),
                            DropdownMenuData(
                                icon = R.drawable.ic_delete_24dp,
                                text = "Clear data",
                                onClick = {
                                    localDialogTrigger(
                                        LocalDialogData(
                                            message = "Your custom servers will be cleared. Do you want to do this?",
                                            type = LocalDialogType.CONFIRM,
                                            title = "Clear custom",
                                            positiveText = "Agree",
                                            negativeText = "Cancel",
                                            onPositiveClick = {
                                                // Clear all custom servers
                                                coroutineScope.launch {
                                                    // The steps run in a fixed order: database rows,
                                                    // then the matching folders, then refreshList, so
                                                    // the refreshed list reflects both deletions. Any
                                                    // exception jumps straight to the catch. A failure
                                                    // in the database step therefore skips both the
                                                    // folder deletion and the refresh.
                                                    try {
                                                        // Delete all custom data from database
                                                        val vpnDao = ViewVpnDatabase.getDatabase(context).VpnDao()
                                                        // The DAO comes from the database singleton for this
                                                        // context. The suspend delete runs inside
                                                        // coroutineScope, which belongs to this composition.
                                                        vpnDao.deleteAllCustomData()
                                                        
                                                        // Delete all Custom folders
                                                        val folders = ViewVpnInBox.getOvpnDirectoryNames(context)
                                                        // The prefix match is case-sensitive. A folder named
                                                        // "Custom1" is deleted, while "custom1" or
                                                        // "MyCustom" are kept.
                                                        folders.filter { it.startsWith("Custom") }.forEach { folderName ->
                                                            ViewVpnInBox.deleteOvpnDirectory(context, folderName)
                                                        }
                                                        
                                                        // Refresh the list
                                                        viewModel.refreshList()
                                                        
                                                    } catch (e: Exception) {
                                                        // Errors are ignored
                                                    }
                                                }
                                            },
                                            onNegativeClick = {}
                                        )
                                    )
                                }
                            ),
                            DropdownMenuData(
                                icon = R.drawable.ic_vertical_align_top_24dp,
                                text = "Scroll top",
                                onClick = {
                                    coroutineScope.launch {
                                        // scrollToItem is a suspend call, so it must run in the
                                        // coroutine scope. It jumps to the first item without
                                        // animating.
                                        lazyListState.scrollToItem(0)
                                    }
                                }
                            ),
                            DropdownMenuData(
                                icon = R.drawable.ic_arrow_back_ios_new_24dp,
                                text = "Dashboard",
                                onClick = {
                                    viewModel.popBackStack = true
                                }
                            ),
                        ),
                        onDismiss = {
                            viewModel.showMenu = false
                        }
                    )
                }
            }
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // The search bar is drawn in the same Box after the LazyColumn, so it overlays the
                // list. The extra 64dp of top content padding keeps the first item from being
                // hidden under the bar while it is visible.
                val values = PaddingValues(top = if (viewModel.showSearch) 64.dp else 0.dp)
                
                // lazyListState is remembered at screen level, so the "Scroll top" menu entry can
                // move this list from the top bar.
                LazyColumn(
                    Modifier.fillMaxSize(),
                    state = lazyListState,
                    contentPadding = values
                ){
                    // Each row gets a ViewVpnList built from its own index as a Long, the full
                    // list, the current eventType and the current search text. A change to any of
                    // these recomposes the rows that read them. loadOvpn calls loadOvpnConfig and
                    // then always reports true. onRefreshStringRequest ignores its argument and
                    // does nothing.
                    itemsIndexed(viewModel.listCustomData) { index, data ->
                        ViewVpnIcon(
                            data = data,
                            index = index,
                            list = ViewVpnList(
                                currentIndex = index.toLong(),
                                listCustomData = viewModel.listCustomData,
                                eventType = viewModel.eventType,
                                keyword = viewModel.searchText),
                            eventType = viewModel.eventType,
                            loadOvpn = {
                                viewModel.loadOvpnConfig(context)
                                true
                            },
                            onDeleteStringRequest = { 
                                viewModel.onDeleteServer()
                            },
                            onRefreshStringRequest = { _ -> 
                            },
                            onAskLocalDialog = { params ->
                                localDialogTrigger(params)
                            })
                    }

                }

                // An offset of -height starts the bar fully above its own top edge, so it slides
                // down into place while fading in and slides back up when hidden.
                AnimatedVisibility(
                    viewModel.showSearch,
                    modifier = Modifier.fillMaxWidth(),
                    enter = slideInVertically { height -> -height } + fadeIn(),
                    exit = slideOutVertically { height -> -height } + fadeOut()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(backgroundColor1)
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(8.dp)
                            )
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically)
                    {
                            // These helpers are read inside the overlay, so they are only obtained
                            // while the search bar is in composition.
                            val focusManager = LocalFocusManager.current
                            val focusRequester = remember { FocusRequester() }
                            val keyboardController = LocalSoftwareKeyboardController.current

                            // Keyed on showSearch, so the effect runs each time the bar is shown.
                            // The 100 ms delay gives the newly composed field time to attach its
                            // focus requester before focus is requested.
                            LaunchedEffect(viewModel.showSearch) {
                                if (viewModel.showSearch) {
                                    kotlinx.coroutines.delay(100)
                                    focusRequester.requestFocus()
                                }
                            }
                            
                            // The local TextFieldValue holds the cursor and selection, while the
                            // view model holds only the string. It starts with the cursor after
                            // the last character, so "abc" gives TextRange(3).
                            val textFieldValue = remember { mutableStateOf(TextFieldValue(viewModel.searchText, TextRange(viewModel.searchText.length))) }
                            
                            // Pulls in changes to searchText made outside the field, for example
                            // by clearSearchText. The inequality check skips the update while the
                            // user types, because typing has already made the two texts equal, and
                            // a reset would move the cursor.
                            LaunchedEffect(viewModel.searchText) {
                                if (textFieldValue.value.text != viewModel.searchText) {
                                    textFieldValue.value = TextFieldValue(viewModel.searchText, TextRange(viewModel.searchText.length))
                                }
                            }
                            
                            // onValueChange updates the local value first, so the cursor follows
                            // the keystroke, and then passes the text to the view model.
                            BasicTextField(
                                value = textFieldValue.value,
                                onValueChange = {
                                    textFieldValue.value = it
                                    viewModel.onSearchTextChanged(it.text)
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .focusRequester(focusRequester)
                                    .onPreviewKeyEvent { keyEvent ->
                                        if (keyEvent.type == KeyEventType.KeyUp) {
                                            // Only KeyUp events are handled. Every KeyDown, and
                                            // any other key, returns false so the field processes
                                            // it normally.
                                            if (keyEvent.key == Key.Enter || keyEvent.key == Key.NumPadEnter) {
                                                // Enter ends editing: it removes focus, hides the
                                                // soft keyboard and rebuilds the local value from
                                                // the view model's text, with the cursor at the end.
                                                focusManager.clearFocus()
                                                keyboardController?.hide()

                                                // After hiding keyboard, reset to the view model's text
                                                textFieldValue.value = TextFieldValue(
                                                    text = viewModel.searchText,
                                                    selection = TextRange(viewModel.searchText.length)
                                                )

                                                // Returning true consumes the key event, so the
                                                // field does not handle Enter itself.
                                                true
                                            } else if (keyEvent.key == Key.Escape) {
                                                // Clear search and hide keyboard
                                                viewModel.clearSearchText()
                                                // Escape clears the view model first and then the
                                                // local value. Both end up as "", so the sync effect
                                                // above finds them equal and does nothing.
                                                textFieldValue.value = TextFieldValue("", selection = TextRange(0))
                                                focusManager.clearFocus()
                                                keyboardController?.hide()
                                                true
                                            } else {
                                                // Any key other than Enter or Escape is passed
                                                // through to the field.
                                                false
                                            }
                                        } else {
                                            false
                                        }
                                    },
                                singleLine = true,
                                textStyle = TextStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                    fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                                ),
                                cursorBrush = androidx.compose.ui.graphics.SolidColor(MaterialTheme.colorScheme.primary)
                            ) { innerTextField ->
                                Box(contentAlignment = Alignment.TopStart) {
                                    // The placeholder is checked against the local text, not the
                                    // view model's, so it appears as soon as the user deletes the
                                    // last character. It sits under innerTextField in the same
                                    // Box.
                                    if (textFieldValue.value.text.isEmpty()) {
                                        Text(
                                            text = "Search here...",
                                            style = TextStyle(
                                                color = surfaceColor,
                                                fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                                            )
                                        )
                                    }
                                    innerTextField()
                                }
                            }

                            // The Clear button is shown or hidden by the local text, so it fades
                            // in with the first typed character.
                            AnimatedVisibility(
                                visible = textFieldValue.value.text.isNotEmpty(),
                                enter = fadeIn(),
                                exit = fadeOut()
                            ) {
                                Row {
                                    
                                    horizontalSpace()

                                    // The UI value is reset first so the button hides at once. The
                                    // view model is cleared second, and since its text then
                                    // matches the local "", the sync effect makes no further
                                    // change.
                                    Row(
                                        Modifier.clickable {
                                            // Clear the text in the UI immediately
                                            textFieldValue.value = TextFieldValue("")
                                            // Then clear the text in the view model
                                            viewModel.clearSearchText()
                                        },
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            painterResource(R.drawable.ic_cancel_24dp), null,
                                            modifier = Modifier
                                                .size(18.dp)
                                                .clip(CircleShape),
                                            tint = foregroundColor1
                                        )
                                        horizontalSpace(4.dp)
                                        Text("Clear", color = foregroundColor1, fontSize = 12.sp)
                                    }
                                }
                            }
                    }
                }
            }
        }
    )

    // The dialog stays composed only while the flag is true, so its remembered fields are rebuilt
    // empty each time it reopens. Confirm passes the context along with the three raw values.
    // Dismiss only lowers the flag.
    if (viewModel.showDialogAdd) {
        DialogAddVpnGate(
            onConfirmRequest = { hostname, useTcp, port ->
                viewModel.confirmAddServer(context, hostname, useTcp, port)
            },
            onDismissRequest = {
                viewModel.showDialogAdd = false
            }
        )
    }
}

/**
 * Dialog for entering a custom server's hostname, protocol and port. The three values live in
 * remembered state for as long as the dialog stays composed. Back press and outside taps are
 * turned off, so the platform never calls onDismissRequest, and only the Cancel button does.
 * Confirm passes the current hostname, the TCP flag and the port string as they stand, without
 * closing the dialog. The port field limits what is typed: non-digit edits are rejected, a value
 * above 65535 becomes "65535", and a value equal to zero becomes "1".
 */
@Composable
fun DialogAddVpnGate(
    onConfirmRequest: (String, Boolean, String) -> Unit,
    onDismissRequest: () -> Unit
) {
    val hostname = remember { mutableStateOf("") }
    // TCP starts selected. The two radio rows below write this single Boolean, so exactly one
    // protocol is always shown as selected.
    val useTcp = remember { mutableStateOf(true) } // Default is TCP
    val port = remember { mutableStateOf("") }

    // usePlatformDefaultWidth = false lets the Card span the window width, minus its own 16dp
    // horizontal padding, instead of the platform's narrower default.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        usePlatformDefaultWidth = false
    )) {
        Card(modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = backgroundColor1.copy(alpha = 0.95f),
                contentColor = foregroundColor1
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row (modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The title is kept to one line and ends in an ellipsis on narrow screens.
                    Text(text = "Custom VPN Gate Server", overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1)
                }

                verticalSpace()
                Text(text = "IPv6/IPv4 or Domain:", color = foregroundColor2, fontSize = 12.sp)

                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(8.dp)
                                    )
                    .padding(16.dp),
                    contentAlignment = Alignment.TopStart) {
                    // The TextFieldValue is remembered so the cursor and selection survive
                    // recomposition, while hostname mirrors only the text for onConfirmRequest. No
                    // validation is applied here, so any string is passed on.
                    val hostnameFieldValue = remember { mutableStateOf(TextFieldValue(hostname.value, TextRange(hostname.value.length))) }
                    BasicTextField(
                        value = hostnameFieldValue.value,
                        onValueChange = {
                            hostnameFieldValue.value = it
                            hostname.value = it.text
                        },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.primary,
                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        cursorBrush = androidx.compose.ui.graphics.SolidColor(MaterialTheme.colorScheme.primary)
                    ) { innerTextField ->
                        Box(contentAlignment = Alignment.TopStart) {
                            if (hostnameFieldValue.value.text.isEmpty()) {
                                Text(
                                    text = "Input here...",
                                    style = TextStyle(
                                        color = surfaceColor,
                                        fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                                    )
                                )
                            }
                            innerTextField()
                        }
                    }
                }

                verticalSpace()
                Text(text = "Protocol:", color = foregroundColor2, fontSize = 12.sp)

                // RadioButtons for TCP/UDP selection
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole label row and the RadioButton both set the same value, so tapping
                    // "TCP" or its button has the same effect. The null indication means only the
                    // row shows no ripple.
                    Row(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { useTcp.value = true },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = useTcp.value,
                            onClick = { useTcp.value = true }
                        )
                        Text(text = "TCP")
                    }
                    
                    horizontalSpace(32.dp)
                    
                    // Sets useTcp to false. UDP is shown as selected through !useTcp, so it never
                    // needs a state of its own.
                    Row(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { useTcp.value = false },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = !useTcp.value,
                            onClick = { useTcp.value = false }
                        )
                        Text(text = "UDP")
                    }
                }

                verticalSpace()
                Text(text = "Port:", color = foregroundColor2, fontSize = 12.sp)

                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp),
                    contentAlignment = Alignment.TopStart) {
                    // The value is rebuilt from port.value on every composition and nothing else
                    // is remembered, so the cursor is always placed at the end of the text.
                    val portFieldValue = TextFieldValue(port.value, TextRange(port.value.length))
                    BasicTextField(
                        value = portFieldValue,
                        onValueChange = { newValue ->
                            val inputText = newValue.text
                            // Allow only numeric input or empty string
                            if (inputText.isEmpty() || inputText.all { it.isDigit() }) {
                                // Check range if not empty
                                if (inputText.isNotEmpty()) {
                                    // Worked cases: "70000" becomes "65535", "0" or "000" become
                                    // "1", and "0443" becomes "443" because leading zeros are lost
                                    // in the round trip through Long. A digit string too long for
                                    // a Long parses to null, falls back to 0 and becomes "1".
                                    val longValue = inputText.toLongOrNull() ?: 0L
                                    // An edit that adds a non-digit, such as "44a", fails the
                                    // check above and leaves port.value unchanged, so the field
                                    // keeps showing its previous text.
                                    if (longValue > 65535) {
                                        port.value = "65535" // Reset to max if exceeds
                                    } else if (longValue == 0L) {
                                         port.value = "1" // Reset to min if 0
                                    } else {
                                        port.value = longValue.toString()
                                    }
                                } else {
                                    // Allow empty field
                                    port.value = inputText
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.primary,
                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        cursorBrush = androidx.compose.ui.graphics.SolidColor(MaterialTheme.colorScheme.primary)
                    ) { innerTextField ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // The placeholder reads port.value directly, so it reappears as soon
                            // as the field is emptied.
                            if (port.value.isEmpty()) {
                                Text(
                                    text = "e.g., 443...",
                                    style = TextStyle(
                                        color = surfaceColor,
                                        fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                                    )
                                )
                            }
                            innerTextField()
                        }
                    }
                }

                // The divider and the row below put Cancel and the confirm button side by side,
                // evenly spaced and separated by a vertical line.
                horizontalLine()
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                        // Cancel calls onDismissRequest directly. This is the only path that fires
                        // it, because the dialog's dismiss-on-back and outside-click options are
                        // off.
                        TextButton(onClick = onDismissRequest, content = ComposableSingletonsScreenCustomKt.cancelButtonText)
                        verticalLine()
                        // The hostname, protocol flag and port are passed unchecked. The port may
                        // still be "" if the field was left empty, and closing the dialog after
                        // confirm is left to the caller's state.
                        TextButton(onClick = {
                            onConfirmRequest(hostname.value, useTcp.value, port.value)
                        }, content = ComposableSingletonsScreenCustomKt.addServerButtonText)
                    }
                }
            }
        }
    }
}
