/*
 * Coroutine launchers with different lifetimes: ViewModelLauncher's job ends when the view model
 * is cleared, and launchCoroutine's when the owner is destroyed. launchView's block is cancelled
 * at every stop and run again from its start at every start, so it must cope with repeating.
 */
package ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ViewModelLauncher {
    /** Runs the block in the view model's scope. */
    fun launch(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit) =
        viewModel.viewModelScope.launch(block = block)
}

/** Runs the block while the screen lives. */
fun launchCoroutine(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) =
    owner.lifecycleScope.launch(block = block)

/** Runs the block each time the screen is started, and stops it when the screen stops. */
fun launchView(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) =
    launchCoroutine(owner) { owner.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
