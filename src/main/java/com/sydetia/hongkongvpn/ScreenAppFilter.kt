/*
 * Builds a Compose screen that lists apps from ScreenAppFilterViewModel. The screen has a top bar
 * with a search toggle, an Add button and a menu of sort, select, clear and navigation actions.
 * ScreenAppFilter reads the model's observable state (loading, listAppFilterData, showSearch,
 * showMenu) and passes each user action to a model method. One-shot signals from the model, a
 * dialog request and a back-navigation flag, are consumed through LaunchedEffect blocks. SearchBar
 * keeps its own TextFieldValue in step with model.searchText and reports every edit back to the
 * model. Each list row is drawn by ScreenAppFilterItemContent, which AppFilterItem calls.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.sydetia.hongkongvpn.ui.ext.DropdownMenu
import com.sydetia.hongkongvpn.ui.ext.DropdownMenuData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.sydetia.hongkongvpn.ui.ext.horizontalSpace
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import com.sydetia.hongkongvpn.ui.theme.positiveColor
import com.sydetia.hongkongvpn.ui.theme.surfaceColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lays out the app-filter screen: a custom top bar, then either a loading spinner or the app list,
 * with the search bar overlaid on top when it is toggled on.
 */
@Composable
fun ScreenAppFilter(
  navController: NavController,
  viewMain: viewMain
  ) {

  // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recomposition and
  // configuration changes reuse the same model and its state.
  val model: ScreenAppFilterViewModel = viewModel()
  val localDialogTrigger = LocalDialogTrigger.current
  val context = LocalContext.current
  // The safe cast yields null when the composition's context is not an Activity. In that case
  // initialize is never called.
  val activity = context as? Activity
  val scope = rememberCoroutineScope()
  val listState = rememberLazyListState()

  // A Unit key runs this once each time the screen enters composition, not on every recomposition.
  LaunchedEffect(Unit) {
    if (activity != null) {
      model.initialize(activity)
    }
  }

  // Keyed on the pending dialog data: when the model publishes a request, it is shown through the
  // shared dialog trigger and then cleared, so the same request is not shown twice. Clearing sets
  // the key to null, which restarts the effect, but the let block then does nothing.
  LaunchedEffect(model.localDialogData) {
    model.localDialogData?.let {
      localDialogTrigger(it)
      model.clearLocalDialogData()
    }
  }

  // Runs whenever the flag changes and navigates only when it is true. The Dashboard menu item
  // sets it.
  LaunchedEffect(model.popBackStack) {
    if (model.popBackStack) {
      navController.popBackStack()
    }
  }

  // The system back gesture pops the stack directly, without going through the model's flag.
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
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Remembered with no indication, so tapping the search toggle shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
          modifier = Modifier
            .clickable(
              interactionSource = interactionSource,
              indication = null
            ) { model.showSearch = !model.showSearch },
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Icon(
            painter = painterResource(id = R.drawable.ic_search_24dp),
            contentDescription = null,
            tint = foregroundColor1,
            modifier = Modifier
              .size(24.dp)
              .clip(
                CircleShape
              )
          )

          horizontalSpace(8.dp)

          Text(
            text = model.titleApps,
            color = foregroundColor1,
          )
        }

        // The weighted spacer takes the remaining width, pushing Add and Menu to the right edge.
        Spacer(Modifier.weight(1f))

        Column(
          modifier = Modifier
            .clickable(
            ) {
              model.addApp(context)
            },
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Icon(
            painter = painterResource(id = R.drawable.ic_add_24dp),
            contentDescription = null,
            tint = foregroundColor1,
            modifier = Modifier
              .size(24.dp)
              .clip(
                CircleShape
              )
          )
          Text(text = "Add", color = foregroundColor1, fontSize = 10.sp, lineHeight = 12.sp)
        }

        horizontalSpace()

        Box(
          modifier = Modifier
        ) {
          Column(
            modifier = Modifier
              .clickable(
              ) {
                model.showMenu = true
              },
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            Icon(
              painter = painterResource(id = R.drawable.ic_more_vert_24dp),
              contentDescription = null,
              tint = foregroundColor1,
              modifier = Modifier
                .size(24.dp)
                .clip(
                  CircleShape
                )
            )
            Text(text = "Menu", color = foregroundColor1, fontSize = 10.sp, lineHeight = 12.sp)
          }

          // Open while model.showMenu is true. The Menu button sets it, and onDismiss resets it.
          // The sort items pass "AZ" or "ZA" to choose the direction.
          DropdownMenu(
            isExpanded = model.showMenu,
            listItems = listOf(
              DropdownMenuData(
                icon = R.drawable.ic_shuffle_24dp,
                onClick = { model.shuffleApps(context) },
                text = "Shuffle"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_sort_by_alpha_24dp,
                onClick = { model.sortByName("AZ") },
                text = "Sort name A~Z"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_sort_by_alpha_24dp,
                onClick = { model.sortByName("ZA") },
                text = "Sort name Z~A"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_sort_by_alpha_24dp,
                onClick = { model.sortByPackageName("AZ") },
                text = "Sort id A~Z"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_sort_by_alpha_24dp,
                onClick = { model.sortByPackageName("ZA") },
                text = "Sort id Z~A"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_ear_sound_24dp,
                onClick = { model.selectAll(context) },
                text = "Select all"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_cancel_24dp,
                onClick = { model.unselectAll(context) },
                text = "Unselect all"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_delete_24dp,
                onClick = {
                  localDialogTrigger(
                    LocalDialogData(
                      type = LocalDialogType.CONFIRM,
                      title = "Clear custom",
                      message = "Your custom apps will be cleared. Do you want to do this?",
                      positiveText = "Agree",
                      onPositiveClick = { scope.launch { model.clearCustomApps(context) } },
                      onNegativeClick = {},
                      negativeText = "Cancel",
                    )
                  )
                },
                text = "Clear data"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_vertical_align_top_24dp,
                onClick = { scope.launch { listState.scrollToItem(0) } },
                text = "Scroll top"
              ),
              DropdownMenuData(
                icon = R.drawable.ic_arrow_back_ios_new_24dp,
                onClick = { model.popBackStack = true },
                text = "Dashboard"
              ),
            ),
            onDismiss = { model.showMenu = false },
          )
        }

      }
    },
    content = { innerPadding ->
      Box(
        modifier = Modifier
          .fillMaxSize()
          .padding(innerPadding),
        contentAlignment = Alignment.TopStart
      ) {
        // While loading, the spinner replaces the list. listState is remembered outside this
        // branch, so the list keeps its scroll position after loading ends.
        if (model.loading) {
          Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
          ) {
            CircularProgressIndicator(
              modifier = Modifier.size(64.dp),
              color = positiveColor,
              trackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.95f),
              strokeWidth = 8.dp
            )
          }
        } else {
          // The search bar is drawn after the list in the same Box, so it overlaps the list. A
          // 64dp top padding while the bar is shown keeps the first rows from being hidden under
          // it.
          LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
              top = if (model.showSearch) 64.dp else 0.dp
            )
          ) {
            // Read once into a local, so the item count and the list handed to every row come from
            // the same list reference.
            val listAppFilterData = model.listAppFilterData
            itemsIndexed(listAppFilterData) { index, _ ->
              AppFilterItem(listAppFilterData, index, model, context, scope)
            }
          }
        }

        // For vertical slides the offset lambda receives the content's full height, whatever the
        // parameter is named. Negating it starts and ends the bar just above its resting place.
        AnimatedVisibility(
          modifier = Modifier
            .fillMaxWidth(),
          visible = model.showSearch,
          enter = slideInVertically(
            initialOffsetY = { fullWidth -> -fullWidth },
          ) + fadeIn(
          ),
          exit = slideOutVertically(
            targetOffsetY = { fullWidth -> -fullWidth },
          ) + fadeOut(
          )
        ) {
          SearchBar(model)
        }
      }
    }
  )
}

/**
 * Search field bound to the model. A local TextFieldValue holds both the text and the cursor.
 * Every edit is pushed to model.onSearchTextChanged, and the effect below pulls outside changes
 * back in.
 */
@Composable
private fun SearchBar(
  model: ScreenAppFilterViewModel
) {

  val focusManager = LocalFocusManager.current
  val focusRequester = remember { FocusRequester() }
  val softwareKeyboardController = LocalSoftwareKeyboardController.current

  // SearchBar is composed only inside AnimatedVisibility, so each time the bar opens the field
  // takes focus and the keyboard can appear.
  LaunchedEffect(model.showSearch) {
    if (model.showSearch) focusRequester.requestFocus()
  }

  // The state is seeded once from the model with the cursor at the end. It is remembered without a
  // key, so later model changes arrive only through the effect below.
  val value = remember {
    mutableStateOf(
      TextFieldValue(
        text = model.searchText,
        selection = androidx.compose.ui.text.TextRange(model.searchText.length)
      )
    )
  }

  // Keeps the field in step when the model's search text changes from elsewhere, with the cursor
  // at the end. Typing also lands here with the field's own text, which is left as it is, so the
  // cursor stays where the user edits.
  LaunchedEffect(model.searchText) {
    if (value.value.text != model.searchText) {
      value.value = TextFieldValue(
        text = model.searchText,
        selection = androidx.compose.ui.text.TextRange(model.searchText.length)
      )
    }
  }

  // Modifier order matters here: the first padding is the outer margin, painted with the
  // background colour. The border is drawn inside that margin, and the second padding spaces the
  // text away from the border.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .background(
        color = backgroundColor1,
      )
      .padding(horizontal = 16.dp, vertical = 8.dp)
      .border(
        width = 1.dp,
        color = MaterialTheme.colorScheme.primary,
        shape = RoundedCornerShape(8.dp)
      )
      .padding(16.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    BasicTextField(
      modifier = Modifier
        .weight(1f)
        .focusRequester(focusRequester)
        .onPreviewKeyEvent { keyEvent ->
          // Enter submits the search and closes the keyboard
          if (keyEvent.key == Key.Enter) {
            // Clearing focus and hiding the keyboard ends editing. Returning true consumes the key
            // before the single-line field sees it.
            focusManager.clearFocus()
            softwareKeyboardController?.hide()
            // Sends the current text again on Enter, even though onValueChange has already
            // reported it while typing.
            model.onSearchTextChanged(value.value.text)
            true
          } else {
            false
          }
        },
      value = value.value,
      onValueChange = { newValue ->
        value.value = newValue
        model.onSearchTextChanged(newValue.text)
      },
      singleLine = true,
      cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
      textStyle = TextStyle(
        fontFamily = MaterialTheme.typography.bodyMedium.fontFamily,
        color = MaterialTheme.colorScheme.primary
      ),
      decorationBox = { innerTextField ->
        Box(
          modifier = Modifier,
          contentAlignment = Alignment.TopStart
        ) {
          // The placeholder is drawn under the inner text field in the same Box, and only while
          // the text is empty.
          if (value.value.text.isEmpty()) {
            Text(
              text = "Search here...",
              style = TextStyle(
                fontFamily = MaterialTheme.typography.bodyMedium.fontFamily,
                color = surfaceColor
              ),
            )
          }

          innerTextField()
        }
      }
    )

    // The Clear button is shown only while there is text to clear.
    AnimatedVisibility(
      value.value.text.isNotEmpty(),
      enter = fadeIn(),
      exit = fadeOut()
    ) {
      Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top
      ) {
        horizontalSpace()
        Row(
          modifier = Modifier
            .clickable(
            ) {
              // Resets the local value as well as the model. When the model's searchText becomes
              // empty, the sync effect sees equal texts and leaves the value unchanged.
              value.value = TextFieldValue("")
              model.clearSearchText()
            },
          verticalAlignment = Alignment.CenterVertically
        ) {
          Icon(
            painter = painterResource(id = R.drawable.ic_cancel_24dp),
            contentDescription = null,
            tint = foregroundColor1,
            modifier = Modifier
              .size(18.dp)
              .clip(
                CircleShape
              )
          )
          horizontalSpace(4.dp)
          Text(text = "Clear", color = foregroundColor1, fontSize = 12.sp)
        }
      }
    }
  }
}

/**
 * Adapter used by the LazyColumn's itemsIndexed. It receives the whole list plus an index instead
 * of the item, and forwards them with the model, context and scope to the row content.
 */
@Composable
private fun LazyItemScope.AppFilterItem(
  listAppFilterData: List<ScreenAppFilterData>,
  index: Int,
  model: ScreenAppFilterViewModel,
  context: Context,
  scope: CoroutineScope
  ) {
  // ScreenAppFilterItemContent returns a function. It is invoked right away with this
  // LazyItemScope and the row index to draw that row.
  ScreenAppFilterItemContent(listAppFilterData, model, context, scope)(this, index)
}
