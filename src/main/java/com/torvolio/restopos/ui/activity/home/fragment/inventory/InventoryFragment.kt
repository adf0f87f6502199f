/*
 * Lets a user pick inventory items and combo items from the active categories, set copies and
 * label options for each, preview them, and send one rendered label bitmap per copy to
 * PrinterQueueManager. loadInventoryData builds allInventoryItems, restoreInventorySessionIfAny
 * reapplies any saved selection, and taps and cart buttons edit selectedPrintQueue.
 * showLabelPreviewBeforePrint validates the queue and opens a preview whose confirm runs
 * startInventoryPrintQueue. The queue map and the item list hold the same InventoryLabelItem
 * objects, so a change made through either is seen by both. Print callbacks update per-batch
 * counters and item status until finishInventoryBatchUi rebuilds the queue, and most edits are
 * saved as JSON under a per-business preferences key.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.torvolio.restopos.databinding.FragmentInventoryBinding
import com.torvolio.restopos.ui.activity.auth.login.ITem
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.MenuAdapter2
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.SharedPrefHelper
import com.torvolio.restopos.ui.activity.home.fragment.printer.PrinterQueueManager
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InventoryFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; print callbacks and status updates
     * test it for null before touching views, because binding throws once it is cleared.
     */
    private var _binding: FragmentInventoryBinding? = null
    private val binding get() = _binding!!
    /**
     * Logo loaded for the latest preview or batch; onDestroyView recycles it once any running
     * print job has completed.
     */
    private var cachedBusinessLogoBitmap: Bitmap? = null

    /**
     * Created in setupAdapters, which onViewCreated runs before anything that calls refreshCart or
     * setSessionState, since those read both adapters.
     */
    private lateinit var inventoryMenuAdapter: InventoryMenuAdapter
    private lateinit var inventoryCartAdapter: InventoryCartAdapter

    private var categoryAdapter: MenuAdapter2? = null
    private var sharedPrefHelper: SharedPrefHelper? = null

    /**
     * Category whose items the grid shows; null makes showCategoryItems list every item, which
     * happens when no active category exists.
     */
    private var currentCategoryId: Int? = null
    /**
     * Select mode flag passed to the menu adapter; it is saved and restored with the session.
     */
    private var selectModeEnabled = false

    /**
     * Template for new selections: toggleItemInQueue, removeFromQueue, clearQueueOnly and
     * resetInventorySession give items a copy of it, so replacing the defaults later does not
     * change options already given to items.
     */
    private var defaultPrintOptions = InventoryPrintOptions()

    /**
     * Every label candidate from the active categories, rebuilt by loadInventoryData; restore,
     * reset, batch finish and issue lookups all search this list.
     */
    private val allInventoryItems = mutableListOf<InventoryLabelItem>()
    /**
     * Items chosen for printing, keyed by uniqueKey so an item appears at most once. A linked map
     * keeps insertion order, so the cart and the expanded print batch list items in the order they
     * were added.
     */
    private val selectedPrintQueue = linkedMapOf<String, InventoryLabelItem>()

    /**
     * Starts LOCKED; setSessionState, the pause toggle and finishInventoryBatchUi change it, and
     * refreshCart and the button handlers read it.
     */
    private var sessionState = InventoryPrintSessionState.LOCKED

    private var printQueueJob: Job? = null
    /**
     * Polled by the print loop every 250 ms while true; stop and cancel clear it so the loop can
     * leave its wait.
     */
    private var isPrintPaused = false
    private var isPrintStopRequested = false
    private var isPrintCancelRequested = false

    /**
     * Batch counters: total is the expanded label count, and done rises once per printer callback
     * of any outcome, so the batch finishes when done reaches total. Offline and failed count
     * those outcomes for the status text.
     */
    private var inventoryBatchTotal = 0
    private var inventoryBatchDone = 0
    private var inventoryBatchOffline = 0
    private var inventoryBatchFailed = 0
    /**
     * Set by stop and cancel; the print loop checks it before and after pausing and then skips
     * every remaining label.
     */
    private var inventoryBatchStopped = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInventoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupAdapters must run first because setSessionState calls the menu adapter and
        // refreshCart; loadInventoryData runs last so a restored session can replace the LOCKED
        // state set just before.
        setupAdapters()
        setupButtons()
        setupSearch()
        setSessionState(InventoryPrintSessionState.LOCKED)
        loadInventoryData()
    }

    private fun setupAdapters() {
        // A tap on a grid item adds it to the queue, or opens its options sheet if it is already
        // queued; it never removes an item.
        inventoryMenuAdapter = InventoryMenuAdapter { item ->
            toggleItemInQueue(item)
        }

        binding.rvInventoryItems.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvInventoryItems.adapter = inventoryMenuAdapter

        // Cart rows change copies, remove the item or reopen its options sheet, each through
        // methods below that also save the session.
        inventoryCartAdapter = InventoryCartAdapter(
            onPlus = { item -> increaseCopies(item) },
            onMinus = { item -> decreaseCopies(item) },
            onRemove = { item -> removeFromQueue(item) },
            onEdit = { item -> showItemOptionsSheet(item) }
        )

        binding.rvInventoryCart.layoutManager = LinearLayoutManager(requireContext())
        binding.rvInventoryCart.adapter = inventoryCartAdapter
    }

    private fun setupButtons() {
        // The overlay start button and the toolbar start button do the same thing, as do the two
        // reset buttons.
        binding.btnStartSessionOverlay.setOnClickListener {
            startInventorySession()
        }

        binding.btnInventoryRetryIssues.setOnClickListener {
            showRetryIssuesDialog()
        }

        binding.btnResetSessionOverlay.setOnClickListener {
            resetInventorySession()
        }

        binding.btnInventoryStart.setOnClickListener {
            startInventorySession()
        }

        binding.btnInventoryReset.setOnClickListener {
            resetInventorySession()
        }

        binding.btnInventoryPreview.setOnClickListener {
            showLabelPreviewBeforePrint()
        }


        binding.btnInventorySelectMode.setOnClickListener {
            // Select mode cannot be switched while the session is locked; otherwise each tap flips
            // the flag and refreshes the adapter and button label.
            if (sessionState == InventoryPrintSessionState.LOCKED) {
                Toast.makeText(requireContext(), "Start a session first", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            selectModeEnabled = !selectModeEnabled
            updateSelectModeUi()
        }

        binding.btnInventoryClearQueue.setOnClickListener {
            clearQueueOnly()
        }

        binding.btnInventorySettings.setOnClickListener {
            showDefaultStyleSheet()
        }

        // Printing goes through the same preview as the preview button; the batch only starts from
        // the preview dialog's confirm action.
        binding.btnInventoryPrintSelected.setOnClickListener {
            showLabelPreviewBeforePrint()
        }

        binding.btnInventoryPause.setOnClickListener {
            toggleInventoryPrintPause()
        }

        binding.btnInventoryStop.setOnClickListener {
            stopInventoryPrintQueue()
        }

        binding.btnInventoryCancel.setOnClickListener {
            cancelInventoryPrintQueue()
        }
    }

    /**
     * Runs one batch: resets the batch counters, expands each queued item into one entry per copy,
     * then renders and sends those entries one by one in a coroutine tied to the view lifecycle.
     * For a queue holding A with 2 copies and B with 1, the list is A, A, B and
     * inventoryBatchTotal is 3.
     */
    internal fun startInventoryPrintQueue() {
        if (selectedPrintQueue.isEmpty()) {
            Toast.makeText(requireContext(), "Select at least one label", Toast.LENGTH_SHORT).show()
            return
        }

        inventoryBatchDone = 0
        inventoryBatchOffline = 0
        inventoryBatchFailed = 0
        inventoryBatchStopped = false
        // The failed and offline counts start from zero for each batch, as a retry does, so
        // copies requeued by an earlier batch are not counted again.
        selectedPrintQueue.values.forEach {
            it.failedCopiesInSession = 0
            it.queuedOfflineCopiesInSession = 0
            it.printStatus = InventoryLabelPrintStatus.SELECTED
        }

        // copies is raised to at least 1, so an item with 0 copies still prints one label.
        val expandedLabels = selectedPrintQueue.values.flatMap { item ->
            List(item.copies.coerceAtLeast(1)) { item }
        }

        inventoryBatchTotal = expandedLabels.size

        if (inventoryBatchTotal <= 0) {
            Toast.makeText(requireContext(), "No labels to print", Toast.LENGTH_SHORT).show()
            return
        }

        // PROCESSING disables editing controls through setSessionState; passing true then enables
        // Pause and Stop.
        setSessionState(InventoryPrintSessionState.PROCESSING)
        setInventoryProcessingButtonsEnabled(true)

        binding.inventoryProcessingOverlay.visibility = View.VISIBLE
        binding.btnInventoryPause.text = "Pause"
        binding.tvInventoryProcessingTitle.text = "Preparing Labels"
        binding.tvInventoryProcessingMessage.text = "Preparing $inventoryBatchTotal labels..."

        // The job is kept so cancel and onDestroyView can cancel it; the view lifecycle scope also
        // cancels it when the view is destroyed.
        printQueueJob = viewLifecycleOwner.lifecycleScope.launch {
            // The logo is fetched once per batch on the IO dispatcher and shared by every label;
            // with no URL set, a blank one is passed and getBusinessLogoBitmapCached returns null
            // for it.
            val businessLogo: Bitmap? = withContext(Dispatchers.IO) {
                getBusinessLogoBitmapCached(
                    HomeActivity.businessB1.infos?.businessPrintLogoUrl ?: ""
                )
            }

            cachedBusinessLogoBitmap = businessLogo

            // return@forEachIndexed only skips the current entry, so after a stop the loop still
            // walks the remaining indices but renders and sends nothing.
            expandedLabels.forEachIndexed { index, item ->
                if (inventoryBatchStopped) return@forEachIndexed

                // Waits before rendering the next label while paused, rewriting the overlay every
                // 250 ms; delay is also where a cancelled job stops.
                while (isPrintPaused && !inventoryBatchStopped) {
                    binding.tvInventoryProcessingTitle.text = "Paused"
                    binding.tvInventoryProcessingMessage.text =
                        "Paused before label ${index + 1} of $inventoryBatchTotal"
                    delay(250)
                }

                if (inventoryBatchStopped) return@forEachIndexed

                binding.tvInventoryProcessingTitle.text = "Generating Labels"
                binding.tvInventoryProcessingMessage.text =
                    "Generating label ${index + 1} of $inventoryBatchTotal: ${item.name}"

                // If the fragment has lost its context the whole coroutine ends here, leaving the
                // remaining labels unsent.
                val applicationContext = context?.applicationContext ?: return@launch

                // Label bitmaps are rendered off the main thread, one at a time.
                val labelBitmap = withContext(Dispatchers.Default) {
                    createInventoryLabelBitmap(
                        context = applicationContext,
                        item = item,
                        logoBitmap = businessLogo
                    )
                }

                // Sending only queues the label; the outcome comes back later through the
                // callback, which is where the done, offline and failed counters change.
                sendInventoryLabelToPrinter(
                    bitmap = labelBitmap,
                    item = item,
                    currentIndex = index + 1,
                    totalCount = inventoryBatchTotal
                )

                // Short gap between labels; as a suspension point it also lets cancellation take
                // effect between labels.
                delay(120)
            }

            // Reached when the loop ends; only a stop is reported here. inventoryBatchDone counts
            // callbacks received so far, and a later callback rewrites these texts through
            // updateInventoryBatchStatus.
            if (inventoryBatchStopped) {
                binding.tvInventoryProcessingTitle.text = "Stopped"
                binding.tvInventoryProcessingMessage.text =
                    "Stopped after processing $inventoryBatchDone of $inventoryBatchTotal labels."

                setInventoryProcessingButtonsEnabled(false)
            }
        }
    }

    /**
     * Toggles between PROCESSING and PAUSED, ignoring taps in other states. It assigns
     * sessionState directly, so setSessionState's control changes are not rerun, and it pauses
     * both this loop, through isPrintPaused, and the printer queue.
     */
    private fun toggleInventoryPrintPause() {
        if (sessionState != InventoryPrintSessionState.PROCESSING &&
            sessionState != InventoryPrintSessionState.PAUSED
        ) {
            return
        }

        isPrintPaused = !isPrintPaused

        if (isPrintPaused) {
            PrinterQueueManager.pauseQueue()

            sessionState = InventoryPrintSessionState.PAUSED
            binding.btnInventoryPause.text = "Resume"
            binding.tvInventoryProcessingTitle.text = "Printing Paused"
            binding.tvInventoryProcessingMessage.text = "Tap Resume to continue."
        } else {
            PrinterQueueManager.resumeQueue(context)

            sessionState = InventoryPrintSessionState.PROCESSING
            binding.btnInventoryPause.text = "Pause"
            binding.tvInventoryProcessingTitle.text = "Printing Labels"
            binding.tvInventoryProcessingMessage.text = "Resuming queue..."
        }
    }

    /**
     * Stop lets the label already handed to the printer finish: the flag keeps the loop from
     * sending more, clearing the pause lets a paused loop exit, and the queue manager is told to
     * stop after its current label. sessionState is left as it was.
     */
    private fun stopInventoryPrintQueue() {
        inventoryBatchStopped = true
        isPrintPaused = false

        PrinterQueueManager.stopAfterCurrentLabel()

        binding.tvInventoryProcessingTitle.text = "Stopping..."
        binding.tvInventoryProcessingMessage.text =
            "Queue will stop after the current label."
    }

    /**
     * Cancel ends the batch at once: it cancels the coroutine and the pending printer jobs, hides
     * the overlay and returns to SELECTING. Item statuses and batch counters stay as they were
     * when cancelled.
     */
    private fun cancelInventoryPrintQueue() {
        inventoryBatchStopped = true
        isPrintPaused = false

        printQueueJob?.cancel()
        printQueueJob = null

        PrinterQueueManager.cancelPendingQueue()

        binding.inventoryProcessingOverlay.visibility = View.GONE

        setSessionState(InventoryPrintSessionState.SELECTING)
        setInventoryProcessingButtonsEnabled(false)

        Toast.makeText(
            requireContext(),
            "Pending label queue cancelled",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * With processing true, selection and editing controls are disabled and Pause and Stop are
     * enabled; false reverses that. Cancel stays enabled in both cases.
     */
    private fun setInventoryProcessingButtonsEnabled(processing: Boolean) {
        binding.btnInventoryStart.isEnabled = !processing
        binding.btnInventoryReset.isEnabled = !processing
        binding.btnInventorySelectMode.isEnabled = !processing
        binding.btnInventorySettings.isEnabled = !processing
        binding.btnInventoryPrintSelected.isEnabled = !processing
        binding.btnInventoryClearQueue.isEnabled = !processing

        binding.etInventorySearch.isEnabled = !processing
        binding.rvInventoryItems.isEnabled = !processing
        binding.rvInventoryCategories.isEnabled = !processing

        binding.btnInventoryPause.isEnabled = processing
        binding.btnInventoryStop.isEnabled = processing
        binding.btnInventoryCancel.isEnabled = true
    }

    /**
     * Returns null for a blank or non-http URL or a detached fragment. Otherwise it reads the
     * per-business cache file if it has content, or downloads the image, writes it to that file as
     * PNG and returns it. The file name depends only on the business id, so an existing file is
     * reused whatever URL is passed.
     */
    internal suspend fun getBusinessLogoBitmapCached(logoUrl: String?): Bitmap? {
        if (logoUrl.isNullOrBlank()) return null

        val cleanLogoUrl = logoUrl.trim()

        if (!cleanLogoUrl.startsWith("http", ignoreCase = true)) {
            return null
        }

        val applicationContext = context?.applicationContext ?: return null

        val cacheFile = File(
            applicationContext.cacheDir,
            "inventory_business_logo_${HomeActivity.businessB1.id}.png"
        )

        if (cacheFile.exists() && cacheFile.length() > 0L) {
            return BitmapFactory.decodeFile(cacheFile.absolutePath)
        }

        // Download the logo once and keep it in the cache file
        return withContext(Dispatchers.IO) {
            runCatching {
                // decodeStream yields null for data it cannot decode, in which case nothing is
                // cached and null is returned; any exception from the network or the file also
                // becomes null through runCatching.
                val downloaded = URL(cleanLogoUrl).openStream().use { BitmapFactory.decodeStream(it) }
                if (downloaded != null) {
                    cacheFile.outputStream().use {
                        downloaded.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                }
                downloaded
            }.getOrNull()
        }
    }

    /**
     * Hands one rendered label to PrinterQueueManager with offline saving allowed, and updates the
     * item and batch counters from whichever callback reports the result. For the second of three
     * labels, orderInfo starts with Inventory Label 2/3 followed by the item name and key.
     */
    private fun sendInventoryLabelToPrinter(
        bitmap: Bitmap?,
        item: InventoryLabelItem,
        currentIndex: Int,
        totalCount: Int
    ) {
        PrinterQueueManager.handleImage(
            context = context,
            bitmap = bitmap,
            orderInfo = "Inventory Label $currentIndex/$totalCount | ${item.name} | ${item.uniqueKey}",
            isOfflineSaveAllowed = true,
            isPrintable = true,
            paymentType = "",
            callback = object : PrinterQueueManager.PrinterQueueCallback {
                override fun onQueued(job: PrinterQueueManager.PrintJob) {
                    if (_binding == null) return

                    binding.tvInventoryProcessingMessage.text =
                        "Queued label $currentIndex of $totalCount: ${item.name}"
                }

                override fun onPrinted(job: PrinterQueueManager.PrintJob) {
                    if (_binding == null) return

                    // Each callback, whatever the outcome, raises inventoryBatchDone once, which
                    // is what ends the batch. All copies of an item share one object, so these
                    // per-item counters add up across its copies.
                    inventoryBatchDone++
                    item.printedCopiesInSession++
                    // A copy of this batch that failed or went offline keeps the item unresolved,
                    // whichever copy reports last.
                    if (item.failedCopiesInSession + item.queuedOfflineCopiesInSession == 0) {
                        item.printStatus = InventoryLabelPrintStatus.PRINTED
                        item.isPrintedInSession = true
                        item.lastPrintError = ""
                    }

                    inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
                    refreshCart()
                    updateInventoryBatchStatus()
                    saveInventorySession()
                }

                // A copy saved offline counts as processed but leaves the item queued and marked
                // QUEUED_OFFLINE, with the reason kept for the retry list.
                override fun onSavedOffline(
                    job: PrinterQueueManager.PrintJob?,
                    reason: String
                ) {
                    if (_binding == null) return

                    inventoryBatchDone++
                    inventoryBatchOffline++
                    item.queuedOfflineCopiesInSession++
                    item.printStatus = InventoryLabelPrintStatus.QUEUED_OFFLINE
                    item.isPrintedInSession = false
                    item.isSelectedForPrint = true
                    item.lastPrintError = reason

                    // Writing the item back under its key keeps it in the queue, so
                    // finishInventoryBatchUi finds it among the unresolved items.
                    selectedPrintQueue[item.uniqueKey] = item

                    inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
                    refreshCart()
                    updateInventoryBatchStatus()
                    saveInventorySession()
                }

                // Same as the offline case but marks the item FAILED; when copies of one item
                // report both outcomes, the later report decides which of the two statuses it
                // shows.
                override fun onFailed(
                    job: PrinterQueueManager.PrintJob?,
                    reason: String
                ) {
                    if (_binding == null) return

                    inventoryBatchDone++
                    inventoryBatchFailed++
                    item.failedCopiesInSession++
                    item.printStatus = InventoryLabelPrintStatus.FAILED
                    item.isPrintedInSession = false
                    item.isSelectedForPrint = true
                    item.lastPrintError = reason

                    selectedPrintQueue[item.uniqueKey] = item

                    inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
                    refreshCart()
                    updateInventoryBatchStatus()
                    saveInventorySession()
                }
            }
        )
    }

    /**
     * Refreshes the progress text after each callback and calls finishInventoryBatchUi once the
     * processed count reaches the total. With a total of 3 and one offline copy, the last callback
     * shows Processed 3 of 3 labels with an Offline 1, Failed 0 line, then finishes.
     */
    private fun updateInventoryBatchStatus() {
        if (_binding == null) return

        binding.tvInventoryProcessingTitle.text = "Printing Labels"
        binding.tvInventoryProcessingMessage.text =
            "Processed $inventoryBatchDone of $inventoryBatchTotal labels" +
                    if (inventoryBatchOffline > 0 || inventoryBatchFailed > 0) {
                        "\nOffline: $inventoryBatchOffline • Failed: $inventoryBatchFailed"
                    } else {
                        ""
                    }

        if (inventoryBatchDone >= inventoryBatchTotal) {
            finishInventoryBatchUi()
        }
    }

    /**
     * If every queued item printed, the queue is emptied and printed items go back to one
     * unselected copy. Otherwise the queue is rebuilt from the unresolved items only. printStatus
     * stays FAILED or QUEUED_OFFLINE once any copy of the batch did not print, even if a later copy
     * printed.
     */
    private fun finishInventoryBatchUi() {
        if (_binding == null) return

        val unresolvedItems = selectedPrintQueue.values.filter {
            it.printStatus == InventoryLabelPrintStatus.FAILED ||
                    it.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE
        }

        if (unresolvedItems.isEmpty()) {
            selectedPrintQueue.clear()

            // Scans every item, not only the queue, so items printed in earlier batches are also
            // unselected and set back to one copy.
            allInventoryItems.forEach { item ->
                if (item.printStatus == InventoryLabelPrintStatus.PRINTED) {
                    item.isSelectedForPrint = false
                    item.copies = 1
                }
            }
        } else {
            selectedPrintQueue.clear()

            unresolvedItems.forEach { item ->
                item.isSelectedForPrint = true
                // The retry count is the copies that did not print. An item sent with 3 copies
                // where one failed and one went offline comes back with 2 copies; coerceAtLeast
                // keeps it at 1 or more.
                item.copies =
                    (item.failedCopiesInSession + item.queuedOfflineCopiesInSession)
                        .coerceAtLeast(1)

                selectedPrintQueue[item.uniqueKey] = item
            }
        }

        refreshCart()
        inventoryMenuAdapter.notifyDataSetChanged()

        // Set directly rather than through setSessionState; the control states come from
        // setInventoryProcessingButtonsEnabled(false) below.
        sessionState = InventoryPrintSessionState.COMPLETED

        binding.tvInventoryProcessingTitle.text =
            if (unresolvedItems.isEmpty()) {
                "Printing Completed"
            } else {
                "Completed with Issues"
            }

        binding.tvInventoryProcessingMessage.text =
            "Processed $inventoryBatchDone of $inventoryBatchTotal labels." +
                    if (inventoryBatchOffline > 0 || inventoryBatchFailed > 0) {
                        "\nOffline queued: $inventoryBatchOffline • Failed: $inventoryBatchFailed"
                    } else {
                        ""
                    }

        setInventoryProcessingButtonsEnabled(false)

        binding.btnInventoryRetryIssues.visibility =
            if (unresolvedItems.isEmpty()) View.GONE else View.VISIBLE

        // The Cancel button becomes Close for the finished batch. Its handler hides the overlay
        // and puts back the Cancel label and cancel handler before returning to SELECTING, so the
        // next batch's button cancels again.
        binding.btnInventoryCancel.text = "Close"
        binding.btnInventoryCancel.setOnClickListener {
            binding.inventoryProcessingOverlay.visibility = View.GONE
            binding.btnInventoryCancel.text = "Cancel"
            binding.btnInventoryCancel.setOnClickListener {
                cancelInventoryPrintQueue()
            }
            setSessionState(InventoryPrintSessionState.SELECTING)
            saveInventorySession()
        }

        saveInventorySession()
    }

    /**
     * Each edit reapplies the adapter's text filter and then rechecks the empty message, which
     * depends on the filtered count.
     */
    private fun setupSearch() {
        binding.etInventorySearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                inventoryMenuAdapter.filter(s?.toString().orEmpty())
                updateEmptyState()
            }
        })
    }

    private fun loadInventoryData() {
        // Only active categories are used, both for the tabs and for the label list.
        val categories = HomeActivity.businessB1.mainCategories
            .filter { it.mainCatagorie_Active }
            .toMutableList()

        setupCategoryTabs(categories)

        allInventoryItems.clear()

        // Items and combo items of each category are flattened into one list, in category order.
        categories.forEach { category ->
            allInventoryItems += category.iTems.map { it.toInventoryLabelItem() }
            allInventoryItems += category.iTemsCompo.map { it.toInventoryLabelItem() }
        }

        // The first active category is shown first; with none, the id is null and every item is
        // listed.
        currentCategoryId = categories.firstOrNull()?.id
        showCategoryItems(currentCategoryId)

        // Restoring runs after the list is built because saved entries are matched to these new
        // item objects by uniqueKey.
        restoreInventorySessionIfAny()
    }

    private fun setupCategoryTabs(categories: List<MainCategory>) {
        // Skipped when the fragment is not attached, since requireContext would throw.
        if (!isAdded) return

        sharedPrefHelper = SharedPrefHelper(requireContext())
        val helper = sharedPrefHelper ?: return

        // Choosing a tab records the category, shows its name and filters the grid to its items.
        categoryAdapter = MenuAdapter2(
            categories,
            0, false
        ) { category, _ ->
            currentCategoryId = category.id
            binding.tvInventoryCategoryTitle.text = category.mainCatagorie_Name
            showCategoryItems(category.id)
        }

        binding.rvInventoryCategories.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvInventoryCategories.adapter = categoryAdapter

        categories.firstOrNull()?.let {
            binding.tvInventoryCategoryTitle.text = it.mainCatagorie_Name
        }
    }

    /**
     * Filters allInventoryItems by category id and hands the result to the grid; null shows the
     * full list.
     */
    private fun showCategoryItems(categoryId: Int?) {
        val items = if (categoryId == null) {
            allInventoryItems
        } else {
            allInventoryItems.filter { it.categoryId == categoryId }
        }

        inventoryMenuAdapter.submitItems(items)
        updateEmptyState()
    }

    /**
     * Starting a session turns select mode on and unlocks item selection; it does not save the
     * session.
     */
    private fun startInventorySession() {
        selectModeEnabled = true
        setSessionState(InventoryPrintSessionState.SELECTING)
        updateSelectModeUi()
    }

    /**
     * Reset empties the queue, returns every item to an unselected state with one copy and default
     * options, clears the search text, locks the session and writes a blank value under the
     * session key, which restoreInventorySessionIfAny skips. The second loop also clears print
     * status, per-session counts and the last error.
     */
    private fun resetInventorySession() {
        selectedPrintQueue.clear()

        allInventoryItems.forEach {
            it.isSelectedForPrint = false
            it.isPrintedInSession = false
            it.copies = 1
            it.options = defaultPrintOptions.copy()
        }

        selectModeEnabled = false
        // Clearing the text fires the search watcher, which resets the grid filter.
        binding.etInventorySearch.text?.clear()
        binding.inventoryProcessingOverlay.visibility = View.GONE
        setSessionState(InventoryPrintSessionState.LOCKED)
        showCategoryItems(currentCategoryId)
        refreshCart()

        HomeActivity.appPreferences.saveString(
            getInventorySessionKey(),
            ""
        )

        allInventoryItems.forEach { item ->
            item.isSelectedForPrint = false
            item.isPrintedInSession = false
            item.copies = 1
            item.options = defaultPrintOptions.copy()

            item.printStatus = InventoryLabelPrintStatus.NOT_STARTED
            item.printedCopiesInSession = 0
            item.queuedOfflineCopiesInSession = 0
            item.failedCopiesInSession = 0
            item.lastPrintError = ""
        }
    }

    /**
     * Unqueues items and resets their copies and options but leaves printStatus, so failed or
     * offline items still show in the retry list and are still saved.
     */
    private fun clearQueueOnly() {
        selectedPrintQueue.values.forEach {
            it.isSelectedForPrint = false
            it.copies = 1
            it.options = defaultPrintOptions.copy()
        }

        selectedPrintQueue.clear()
        refreshCart()
        inventoryMenuAdapter.notifyDataSetChanged()
        updateStatusText()
        saveInventorySession()
    }

    /**
     * A new item gets fresh default options, an expiry date from the item when the options ask for
     * one and have none, cleared status and counts; it is then queued, saved and shown in its
     * options sheet. An item already queued only has its sheet opened.
     */
    private fun toggleItemInQueue(item: InventoryLabelItem) {
        val existing = selectedPrintQueue[item.uniqueKey]

        if (existing == null) {
            item.isSelectedForPrint = true
            // Keeps a copies count the item already had if it is above zero, otherwise sets 1.
            item.copies = item.copies.coerceAtLeast(1)
            item.options = defaultPrintOptions.copy()

            if (
                item.options.includeExpiryDate &&
                item.options.expiryDateText.isBlank()
            ) {
                item.options.expiryDateText = item.expiryDate ?: ""
            }

            item.printStatus = InventoryLabelPrintStatus.SELECTED
            item.lastPrintError = ""
            item.failedCopiesInSession = 0
            item.queuedOfflineCopiesInSession = 0
            item.printedCopiesInSession = 0

            selectedPrintQueue[item.uniqueKey] = item

            inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
            refreshCart()
            updateStatusText()
            saveInventorySession()

            showItemOptionsSheet(item)
        } else {
            showItemOptionsSheet(existing)
        }
    }

    /**
     * The grid item and the queued entry are normally one object; the map lookup keeps the queued
     * copies count in step when they are not.
     */
    private fun increaseCopies(item: InventoryLabelItem) {
        item.copies++

        selectedPrintQueue[item.uniqueKey]?.let {
            it.copies = item.copies
        }

        refreshCart()
        inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
        saveInventorySession()
    }

    private fun decreaseCopies(item: InventoryLabelItem) {
        // Going below one copy removes the item from the queue instead of reaching zero.
        if (item.copies > 1) {
            item.copies--

            selectedPrintQueue[item.uniqueKey]?.let {
                it.copies = item.copies
            }

            refreshCart()
            inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
            saveInventorySession()
        } else {
            removeFromQueue(item)
        }
    }

    /**
     * Unqueues the item and resets its copies, options and status to NOT_STARTED; its per-session
     * counts are left unchanged.
     */
    private fun removeFromQueue(item: InventoryLabelItem) {
        item.isSelectedForPrint = false
        item.copies = 1
        item.printStatus = InventoryLabelPrintStatus.NOT_STARTED
        item.options = defaultPrintOptions.copy()

        selectedPrintQueue.remove(item.uniqueKey)

        refreshCart()
        inventoryMenuAdapter.notifyItemChangedByKey(item.uniqueKey)
        updateStatusText()
        saveInventorySession()
    }

    /**
     * Recomputes the cart list and its totals: a queue of A with 2 copies and B with 3 shows 2
     * selected and Total labels: 5. Print and Clear are enabled only for a non-empty queue outside
     * PROCESSING.
     */
    private fun refreshCart() {
        val queueItems = selectedPrintQueue.values.toList()

        inventoryCartAdapter.submitItems(queueItems)

        binding.tvInventoryCartEmpty.visibility =
            if (queueItems.isEmpty()) View.VISIBLE else View.GONE

        val totalLabels = queueItems.sumOf { it.copies }

        binding.tvInventoryTotalLabels.text = "Total labels: $totalLabels"
        binding.tvInventorySelectedCount.text = "${queueItems.size} selected"

        binding.btnInventoryPrintSelected.isEnabled =
            queueItems.isNotEmpty() &&
                    sessionState != InventoryPrintSessionState.PROCESSING

        // Issue detection checks every item, so the retry button can show while the queue holds
        // none of the failed items.
        val hasIssues = allInventoryItems.any {
            it.printStatus == InventoryLabelPrintStatus.FAILED ||
                    it.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE
        }

        binding.btnInventoryRetryIssues.visibility =
            if (hasIssues && sessionState != InventoryPrintSessionState.PROCESSING) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.btnInventoryClearQueue.isEnabled =
            queueItems.isNotEmpty() &&
                    sessionState != InventoryPrintSessionState.PROCESSING
    }

    private fun updateEmptyState() {
        binding.tvInventoryEmpty.visibility =
            if (inventoryMenuAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun updateSelectModeUi() {
        // Passes both the unlocked flag and the select flag to the grid adapter, then updates the
        // button label and status text.
        inventoryMenuAdapter.setSessionStarted(sessionState != InventoryPrintSessionState.LOCKED)
        inventoryMenuAdapter.setSelectMode(selectModeEnabled)

        binding.btnInventorySelectMode.text =
            if (selectModeEnabled) "Selecting" else "Select"

        updateStatusText()
    }

    /**
     * Maps session state to controls: LOCKED shows the start overlay and disables search,
     * selection and the grid, while PROCESSING disables everything that edits the queue. Start and
     * Reset stay enabled unless processing. It ends by refreshing the cart and status text, which
     * read the new state.
     */
    private fun setSessionState(newState: InventoryPrintSessionState) {
        sessionState = newState

        val locked = newState == InventoryPrintSessionState.LOCKED
        val processing = newState == InventoryPrintSessionState.PROCESSING

        binding.inventoryStartOverlay.visibility =
            if (locked) View.VISIBLE else View.GONE

        binding.etInventorySearch.isEnabled = !locked && !processing
        binding.btnInventoryStart.isEnabled = !processing
        binding.btnInventoryReset.isEnabled = !processing
        binding.btnInventorySelectMode.isEnabled = !locked && !processing
        binding.btnInventorySettings.isEnabled = !locked && !processing
        binding.rvInventoryItems.isEnabled = !locked && !processing
        binding.rvInventoryCategories.isEnabled = !locked && !processing

        inventoryMenuAdapter.setSessionStarted(!locked)
        inventoryMenuAdapter.setSelectMode(selectModeEnabled)

        refreshCart()
        updateStatusText()
    }

    /**
     * Writes a message for each session state and repeats the selected and total counts that
     * refreshCart also shows.
     */
    private fun updateStatusText() {
        val selectedUniqueItems = selectedPrintQueue.size
        val totalLabels = selectedPrintQueue.values.sumOf { it.copies }

        binding.tvInventoryStatusMessage.text = when (sessionState) {
            InventoryPrintSessionState.LOCKED ->
                "Start a session to select items for label printing."

            InventoryPrintSessionState.READY ->
                "Session ready. Tap Select to choose labels."

            InventoryPrintSessionState.SELECTING ->
                "Selection mode is active. Tap items to add/remove labels."

            InventoryPrintSessionState.PROCESSING ->
                "Printing labels. Buttons are locked until complete."

            InventoryPrintSessionState.PAUSED ->
                "Printing paused."

            InventoryPrintSessionState.STOPPED ->
                "Printing stopped."

            InventoryPrintSessionState.COMPLETED ->
                "Printing completed."
        }

        binding.tvInventorySelectedCount.text = "$selectedUniqueItems selected"
        binding.tvInventoryTotalLabels.text = "Total labels: $totalLabels"
    }

    /**
     * Applying looks the item up in allInventoryItems by key, so the queue keeps the shared object
     * even if the sheet returns a different one, and falls back to the returned item otherwise.
     * Copies are kept at 1 or more, and the item is marked SELECTED, queued and saved.
     */
    private fun showItemOptionsSheet(item: InventoryLabelItem) {
        val sheet = InventoryPrintOptionsBottomSheet(
            item = item,
            onApply = { updatedItem ->
                val queueItem =
                    allInventoryItems.firstOrNull { it.uniqueKey == updatedItem.uniqueKey }
                        ?: updatedItem

                queueItem.copies = updatedItem.copies.coerceAtLeast(1)
                queueItem.options = updatedItem.options.copy()
                queueItem.isSelectedForPrint = true
                queueItem.printStatus = InventoryLabelPrintStatus.SELECTED

                selectedPrintQueue[queueItem.uniqueKey] = queueItem

                refreshCart()
                inventoryMenuAdapter.notifyItemChangedByKey(queueItem.uniqueKey)
                updateStatusText()
                saveInventorySession()
            }
        )

        sheet.show(childFragmentManager, "InventoryPrintOptionsBottomSheet")
    }

    /**
     * New defaults only reach items given options afterwards; queued items keep theirs. The
     * defaults are not saved here, so they are persisted by the next session save.
     */
    private fun showDefaultStyleSheet() {
        val sheet = InventoryLabelStyleBottomSheet(
            currentOptions = defaultPrintOptions,
            onApply = { newDefaultOptions ->
                defaultPrintOptions = newDefaultOptions

                Toast.makeText(
                    requireContext(),
                    "Default label style updated",
                    Toast.LENGTH_SHORT
                ).show()
            }
        )

        sheet.show(childFragmentManager, "InventoryLabelStyleBottomSheet")
    }

    /**
     * Maps a regular item to a label candidate tagged ITEM, keeping a reference to the source
     * record.
     */
    private fun ITem.toInventoryLabelItem(): InventoryLabelItem {
        return InventoryLabelItem(
            id = id,
            sourceType = InventoryLabelSourceType.ITEM,
            name = iTem_Name,
            imageUrl = iTem_icon_file_bytes,
            storeBarcode = storebarcode,
            itemBarcode = stockbar,
            expiryDate = iTem_Expiration_date,
            stockQty = iTem_Stock_ququantity,
            categoryId = mainCatagorie_id,
            originalItem = this
        )
    }

    private fun ITemsCompo.toInventoryLabelItem(): InventoryLabelItem {
        return InventoryLabelItem(
            id = id,
            sourceType = InventoryLabelSourceType.COMPO,
            name = iTemCompo_Name,
            imageUrl = iTemCompo_icon_file_bytes,
            storeBarcode = storebarcode,
            itemBarcode = stockbar,
            expiryDate =
                iTemCompo_Expiration_date.ifBlank {
                    // Used when the combo's expiration date is blank.
                    iTemCompo_Selling_Expiration_date
                },
            stockQty = iTemCompo_Stock_ququantity,
            categoryId = mainCatagorie_id,
            originalCompo = this
        )
    }

    /**
     * One saved session per business id.
     */
    private fun getInventorySessionKey(): String {
        return "InventoryLabelSession_${HomeActivity.businessB1.id}"
    }

    /**
     * Rewrites the whole session on each call. Besides queued items it keeps items marked PRINTED,
     * QUEUED_OFFLINE or FAILED so printed and issue states survive a restart; statuses and session
     * state are stored by enum name.
     */
    private fun saveInventorySession() {
        val session = SavedInventorySession(
            selectedItems = allInventoryItems
                .filter {
                    it.isSelectedForPrint ||
                            it.printStatus == InventoryLabelPrintStatus.PRINTED ||
                            it.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE ||
                            it.printStatus == InventoryLabelPrintStatus.FAILED
                }
                .map {
                    SavedInventoryItem(
                        uniqueKey = it.uniqueKey,
                        copies = it.copies,
                        options = it.options,
                        printStatusName = it.printStatus.name,
                        printedCopies = it.printedCopiesInSession,
                        queuedOfflineCopies = it.queuedOfflineCopiesInSession,
                        failedCopies = it.failedCopiesInSession,
                        lastPrintError = it.lastPrintError
                    )
                },
            defaultOptions = defaultPrintOptions,
            sessionStateName = sessionState.name,
            selectModeEnabled = selectModeEnabled
        )

        HomeActivity.appPreferences.saveString(
            getInventorySessionKey(),
            Gson().toJson(session)
        )
    }

    /**
     * Applies a saved session to the freshly built items. Nothing happens for a blank or
     * unparseable value, and saved entries whose key matches no current item are dropped.
     */
    private fun restoreInventorySessionIfAny() {
        val raw = HomeActivity.appPreferences.getString(
            getInventorySessionKey(),
            ""
        )

        if (raw.isBlank()) return

        val session = runCatching {
            Gson().fromJson(raw, SavedInventorySession::class.java)
        }.getOrNull() ?: return

        // Saved defaults replace the current ones before items are matched.
        defaultPrintOptions = session.defaultOptions

        selectedPrintQueue.clear()

        session.selectedItems.forEach { saved ->
            val item = allInventoryItems.firstOrNull { it.uniqueKey == saved.uniqueKey }

            if (item != null) {
                item.copies = saved.copies.coerceAtLeast(1)
                item.options = saved.options

                // valueOf throws for a name not in the enum; such entries fall back to SELECTED.
                item.printStatus = runCatching {
                    InventoryLabelPrintStatus.valueOf(saved.printStatusName)
                }.getOrDefault(InventoryLabelPrintStatus.SELECTED)

                item.printedCopiesInSession = saved.printedCopies
                item.queuedOfflineCopiesInSession = saved.queuedOfflineCopies
                item.failedCopiesInSession = saved.failedCopies
                item.lastPrintError = saved.lastPrintError

                // PRINTED and QUEUED_OFFLINE count as printed, while SELECTED, FAILED and
                // QUEUED_OFFLINE are requeued, so an offline item is both.
                item.isPrintedInSession =
                    item.printStatus == InventoryLabelPrintStatus.PRINTED ||
                            item.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE

                item.isSelectedForPrint =
                    item.printStatus == InventoryLabelPrintStatus.SELECTED ||
                            item.printStatus == InventoryLabelPrintStatus.FAILED ||
                            item.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE

                if (item.isSelectedForPrint) {
                    selectedPrintQueue[item.uniqueKey] = item
                }
            }
        }

        selectModeEnabled = session.selectModeEnabled

        // The saved sessionStateName is not read back; the session reopens in SELECTING when
        // anything was requeued and LOCKED otherwise.
        setSessionState(
            if (selectedPrintQueue.isNotEmpty()) {
                InventoryPrintSessionState.SELECTING
            } else {
                InventoryPrintSessionState.LOCKED
            }
        )

        showCategoryItems(currentCategoryId)
        refreshCart()
        updateSelectModeUi()
    }

    /**
     * Serialized form of one item; status is kept as a string so restore can handle names that no
     * longer exist.
     */
    private data class SavedInventoryItem(
        val uniqueKey: String,
        val copies: Int,
        val options: com.torvolio.restopos.ui.activity.home.fragment.inventory.InventoryPrintOptions,
        val printStatusName: String,
        val printedCopies: Int,
        val queuedOfflineCopies: Int,
        val failedCopies: Int,
        val lastPrintError: String
    )

    private fun retryAllFailedOrOfflineLabels() {
        val retryItems = allInventoryItems.filter {
            it.printStatus == InventoryLabelPrintStatus.FAILED ||
                    it.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE
        }

        retrySelectedIssueLabels(retryItems)
    }

    /**
     * Skips the dialog when detached; issue messages are separated by blank lines.
     */
    private fun showInventoryValidationPopup(issues: List<InventoryLabelValidationIssue>) {
        if (!isAdded || context == null) return

        val message = issues.joinToString("\n\n") { issue ->
            issue.message
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Fix labels before printing")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Checks every queued item for a barcode from its chosen source, a positive width and height
     * and at least one copy; one item can add several issues.
     */
    private fun validateSelectedLabelsBeforePrint(): List<InventoryLabelValidationIssue> {
        val issues = mutableListOf<InventoryLabelValidationIssue>()

        selectedPrintQueue.values.forEach { item ->
            val finalBarcode = item.selectedBarcodeValue()

            if (finalBarcode.isBlank()) {
                val barcodeTypeName = when (item.options.barcodeSource) {
                    InventoryBarcodeSource.STORE_BARCODE -> "store barcode"
                    InventoryBarcodeSource.ITEM_BARCODE -> "item barcode"
                }

                issues.add(
                    InventoryLabelValidationIssue(
                        item = item,
                        message = "${item.name} is missing $barcodeTypeName."
                    )
                )
            }

            if (item.options.labelWidthMm <= 0 || item.options.labelHeightMm <= 0) {
                issues.add(
                    InventoryLabelValidationIssue(
                        item = item,
                        message = "${item.name} has invalid label size."
                    )
                )
            }

            if (item.copies <= 0) {
                issues.add(
                    InventoryLabelValidationIssue(
                        item = item,
                        message = "${item.name} must have at least 1 label copy."
                    )
                )
            }
        }

        return issues
    }

    /**
     * Fully resets the chosen items, including status and counts, so they leave both the queue and
     * the issue list and are dropped from the saved session.
     */
    private fun removeSelectedIssueLabels(itemsToRemove: List<InventoryLabelItem>) {
        if (itemsToRemove.isEmpty()) return

        itemsToRemove.forEach { item ->
            item.isSelectedForPrint = false
            item.isPrintedInSession = false
            item.copies = 1
            item.printStatus = InventoryLabelPrintStatus.NOT_STARTED

            item.failedCopiesInSession = 0
            item.queuedOfflineCopiesInSession = 0
            item.printedCopiesInSession = 0
            item.lastPrintError = ""

            selectedPrintQueue.remove(item.uniqueKey)
        }

        refreshCart()
        inventoryMenuAdapter.notifyDataSetChanged()
        saveInventorySession()

        Toast.makeText(
            requireContext(),
            "Selected label issues removed",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Replaces the whole queue with just the chosen items, each set to the number of copies that
     * did not print: an item with 1 failed and 2 offline copies is retried with 3. It then goes
     * straight to the preview, whose confirm starts a new batch.
     */
    private fun retrySelectedIssueLabels(itemsToRetry: List<InventoryLabelItem>) {
        if (itemsToRetry.isEmpty()) return

        selectedPrintQueue.clear()

        itemsToRetry.forEach { item ->
            item.copies = (item.failedCopiesInSession + item.queuedOfflineCopiesInSession)
                .coerceAtLeast(1)

            item.failedCopiesInSession = 0
            item.queuedOfflineCopiesInSession = 0
            item.lastPrintError = ""
            item.printStatus = InventoryLabelPrintStatus.SELECTED
            item.isSelectedForPrint = true
            item.isPrintedInSession = false

            selectedPrintQueue[item.uniqueKey] = item
        }

        refreshCart()
        inventoryMenuAdapter.notifyDataSetChanged()
        saveInventorySession()

        showLabelPreviewBeforePrint()
    }

    /**
     * Lists items marked FAILED or QUEUED_OFFLINE; with none it hides the retry button instead of
     * opening the dialog.
     */
    private fun showRetryIssuesDialog() {
        val issueItems = allInventoryItems.filter {
            it.printStatus == InventoryLabelPrintStatus.FAILED ||
                    it.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE
        }

        if (issueItems.isEmpty()) {
            Toast.makeText(
                requireContext(),
                "No failed or offline labels to retry",
                Toast.LENGTH_SHORT
            ).show()

            binding.btnInventoryRetryIssues.visibility = View.GONE
            return
        }

        InventoryRetryIssuesDialog(
            issueItems = issueItems,
            onRetrySelected = { selectedItems ->
                retrySelectedIssueLabels(selectedItems)
            },
            onRemoveSelected = { selectedItems ->
                removeSelectedIssueLabels(selectedItems)
            }
        ).show(childFragmentManager, "InventoryRetryIssuesDialog")
    }

    private fun applyFallbackBarcodeForItem(item: InventoryLabelItem): String {
        return when (item.sourceType) {
            InventoryLabelSourceType.ITEM -> "ITEM-${item.id}"
            InventoryLabelSourceType.COMPO -> "COMPO-${item.id}"
        }
    }

    /**
     * Validates the queue, shows the overlay while the logo loads and then opens the preview.
     * Pause and Stop are hidden during loading and shown again afterwards.
     */
    private fun showLabelPreviewBeforePrint() {
        if (selectedPrintQueue.isEmpty()) {
            Toast.makeText(requireContext(), "Select at least one label", Toast.LENGTH_SHORT).show()
            return
        }

        val validationIssues = validateSelectedLabelsBeforePrint()

        if (validationIssues.isNotEmpty()) {
            showInventoryValidationPopup(validationIssues)
            return
        }

        val labelsForPreview = selectedPrintQueue.values.toList()

        binding.inventoryProcessingOverlay.visibility = View.VISIBLE
        binding.tvInventoryProcessingTitle.text = "Preparing Preview"
        binding.tvInventoryProcessingMessage.text = "Loading label preview..."

        binding.btnInventoryPause.visibility = View.GONE
        binding.btnInventoryStop.visibility = View.GONE
        binding.btnInventoryCancel.text = "Cancel"

        viewLifecycleOwner.lifecycleScope.launch {
            // A detached fragment only hides the overlay.
            if (context?.applicationContext == null) {
                binding.inventoryProcessingOverlay.visibility = View.GONE
                return@launch
            }

            val logoBitmap = withContext(Dispatchers.IO) {
                // The URL is trimmed and checked for http here as well, so a missing or non-http
                // URL skips the cache lookup.
                val previewLogoUrl =
                    HomeActivity.businessB1.infos?.businessPrintLogoUrl?.trim().orEmpty()

                if (previewLogoUrl.startsWith("http", ignoreCase = true)) {
                    getBusinessLogoBitmapCached(previewLogoUrl)
                } else {
                    null
                }
            }

            cachedBusinessLogoBitmap = logoBitmap

            binding.inventoryProcessingOverlay.visibility = View.GONE
            binding.btnInventoryPause.visibility = View.VISIBLE
            binding.btnInventoryStop.visibility = View.VISIBLE
            binding.btnInventoryCancel.text = "Cancel"

            // Opens the preview with the brand name, or the legal name when that is blank, and
            // starts the batch only from the dialog's confirm action.
            InventoryLabelPreviewDialog(
                items = labelsForPreview,
                businessName = HomeActivity.businessB1.business_BrandName
                    .ifBlank { HomeActivity.businessB1.business_LegalName },
                businessLogo = logoBitmap
            ) {
                startInventoryPrintQueue()
            }.show(childFragmentManager, "InventoryLabelPreviewDialog")
        }
    }

    override fun onDestroyView() {
        // The job is read before the field is cleared so its completion can be used below.
        val job = printQueueJob
        job?.cancel()
        printQueueJob = null

        cachedBusinessLogoBitmap?.let { bitmap ->
            // A cancelled job completes only after a label render on Dispatchers.Default returns,
            // and that render may still be drawing the logo, so the logo is recycled then.
            val recycle: (Throwable?) -> Unit = { if (!bitmap.isRecycled) runCatching { bitmap.recycle() } }
            job?.invokeOnCompletion(recycle) ?: recycle(null)
        }

        cachedBusinessLogoBitmap = null

        super.onDestroyView()
        // Cleared after super, so print callbacks arriving later see a null binding and return.
        _binding = null
    }

    /**
     * Top-level saved form, written by saveInventorySession under the per-business key and read by
     * restoreInventorySessionIfAny.
     */
    private data class SavedInventorySession(
        val selectedItems: List<SavedInventoryItem>,
        val defaultOptions: InventoryPrintOptions,
        val sessionStateName: String,
        val selectModeEnabled: Boolean
    )
}
