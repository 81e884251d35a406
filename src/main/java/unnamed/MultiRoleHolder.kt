package unnamed

import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException
import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.xmlpull.v1.XmlPullParserException

class MultiRoleHolder : ContentUriSource, ContentInfoHandle, TimedSectionReader, SectionPayloadHandler, SourceFactory {
    // Selects the role this instance plays and how the three slots below are read
    @JvmField
    var underlyingType: Int = 0

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    constructor() {
        underlyingType = 17
    }

    fun getString(index: Int): String? {
        return (secondary as TypedArray).getString(index)
    }

    fun getText(index: Int): CharSequence? {
        return (secondary as TypedArray).getText(index)
    }

    fun hasValue(index: Int): Boolean {
        return (secondary as TypedArray).hasValue(index)
    }

    @Throws(IOException::class)
    fun init(
        source: StreamSource,
        uri: Uri,
        responseHeaders: Map<*, *>,
        position: Long,
        length: Long,
        output: OutputSink
    ) {
        val input = StreamInput(source, position, length)
        tertiary = input
        // An extractor chosen by an earlier call is kept. Only the input is replaced, and the
        // extractor's init is not run again.
        if (secondary != null) {
            return
        }
        val extractors = (primary as ExtractorFactory).createExtractors(uri, responseHeaders)
        // When exactly one extractor is offered, it is used without sniffing. Any mismatch then
        // shows up later, when it reads.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        secondary = extractor
                        break
                    }
                } catch (e: EOFException) {
                    // Running out of input while sniffing means this extractor does not recognise the stream
                } finally {
                    // A sniff that fails must leave the read position where it started, or the
                    // next extractor would begin mid-stream. Only the peek position may move, and
                    // it is reset just below.
                    Checks.checkState(secondary != null || input.position == position)
                    // Rewind the peek position after every attempt so each extractor sniffs from
                    // the same start.
                    input.peekPosition = 0
                }
            }
            if (secondary == null) {
                // The message lists every extractor that was tried, in order, separated by commas,
                // e.g. "(A, B) could read the stream.".
                val names = StringBuilder()
                for (i in extractors.indices) {
                    names.append(extractors[i].javaClass.simpleName)
                    if (i < extractors.size - 1) {
                        names.append(", ")
                    }
                }
                throw UnrecognizedInputFormatException("None of the available extractors (" + names + ") could read the stream.")
            }
        } else {
            secondary = extractors[0]
        }
        (secondary as StreamExtractor).init(output)
    }

    @Throws(IOException::class)
    fun init(
        source: StreamReader,
        uri: Uri,
        responseHeaders: Map<*, *>,
        position: Long,
        length: Long,
        output: OutputTarget
    ) {
        val input = ContainerInput(source, position, length)
        tertiary = input
        if (secondary != null) {
            return
        }
        val extractors = (primary as ExtractorProvider).createExtractors(uri, responseHeaders)
        // The size doubles as the builder's expected capacity, so it is checked to be non-negative
        // first.
        Support.checkNonNegative(extractors.size, "expectedSize")
        val sniffFailures = FrozenListBuilder(extractors.size)
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        secondary = extractor
                        break
                    }
                    // Only extractors that sniffed cleanly and declined add failure details. One
                    // that hit end of input adds nothing.
                    sniffFailures.add(extractor.sniffFailureDetails())
                } catch (e: EOFException) {
                    // Running out of input while sniffing means this extractor does not recognise the stream
                } finally {
                    // A sniff that fails must leave the read position where it started, or the
                    // next extractor would begin mid-stream.
                    Helpers.checkState(secondary != null || input.position == position)
                    input.peekPosition = 0
                }
            }
            if (secondary == null) {
                val message = "None of the available extractors (" +
                    TextJoiner.on(", ").join(Support.transform(SelectorFunction(4), FrozenList.ofArray(extractors))) +
                    ") could read the stream."
                // The failures gathered from each declining extractor travel with the exception.
                throw androidx.media3.exoplayer.source.UnrecognizedInputFormatException(message, sniffFailures.build())
            }
        } else {
            secondary = extractors[0]
        }
        (secondary as ContainerExtractor).init(output)
    }

    fun extensionConstructor(): Constructor<*>? {
        when (underlyingType) {
            9 -> {
                val loaded = secondary as AtomicBoolean
                // Locking on the flag makes concurrent callers load one at a time. Once a
                // ClassNotFoundException sets the flag, every later call returns tertiary without
                // trying again.
                synchronized(loaded) {
                    return if (loaded.get()) {
                        tertiary as Constructor<*>?
                    } else {
                        try {
                            (primary as ExtensionConstructorLoader).loadConstructor()
                        } catch (e: ClassNotFoundException) {
                            loaded.set(true)
                            tertiary as Constructor<*>?
                        } catch (e: Exception) {
                            // Any failure other than a missing class is rethrown unchecked and
                            // leaves the flag clear, so the next call retries.
                            throw RuntimeException("Error instantiating extension", e)
                        }
                    }
                }
            }
            else -> {
                val loaded = secondary as AtomicBoolean
                synchronized(loaded) {
                    return if (loaded.get()) {
                        tertiary as Constructor<*>?
                    } else {
                        try {
                            (primary as ExtensionConstructorFinder).findConstructor()
                        } catch (e: ClassNotFoundException) {
                            loaded.set(true)
                            tertiary as Constructor<*>?
                        } catch (e: Exception) {
                            throw RuntimeException("Error instantiating extension", e)
                        }
                    }
                }
            }
        }
    }

    fun onProvisionError(error: Exception, thrownByDrm: Boolean) {
        // Clearing the in-flight marker lets the next provisionRequired call start a fresh
        // request.
        secondary = null
        // The waiting sessions are copied before the set is cleared. A session that asks again
        // from inside its callback then goes into the new, empty set rather than the one being
        // walked.
        val sessions = FrozenList.copyOfCollection(primary as Set<*>)
        (primary as MutableSet<*>).clear()
        for (session in sessions) {
            // Reason code 1 is passed when the DRM layer threw, and 3 otherwise.
            (session as ProvisionedSession).onProvisionError(error, if (thrownByDrm) 1 else 3)
        }
    }

    fun provisionRequired(session: ProvisionedSession) {
        @Suppress("UNCHECKED_CAST")
        (primary as MutableSet<ProvisionedSession>).add(session)
        // Only the first waiting session sends a request. Later ones just join the set and are
        // notified through onProvisionError when it fails.
        if (secondary != null) {
            return
        }
        secondary = session
        val request = session.drm.provisionRequest()
        // The request is stored on the session before it is posted, so the handler can match the
        // response to it.
        session.currentProvisionRequest = request
        val handler = session.requestHandler
        // Null here fails before any message is sent.
        val nonNullRequest = request!!
        handler!!.obtainMessage(
            1,
            DrmRequestTask(LoadEventIds.nextId.getAndIncrement(), true, SystemClock.elapsedRealtime(), nonNullRequest)
        ).sendToTarget()
    }

    fun recycle() {
        (secondary as TypedArray).recycle()
    }

    fun release() {
        when (underlyingType) {
            8 -> {
                val extractor = secondary as ContainerExtractor?
                if (extractor != null) {
                    extractor.release()
                    secondary = null
                }
                // The input is dropped even when no extractor was ever chosen.
                tertiary = null
            }
            else -> {
                val extractor = secondary as StreamExtractor?
                if (extractor != null) {
                    extractor.release()
                    secondary = null
                }
                tertiary = null
            }
        }
    }

    fun seek(position: Long, timeUs: Long) {
        when (underlyingType) {
            8 -> (secondary as ContainerExtractor).seek(position, timeUs)
            else -> (secondary as StreamExtractor).seek(position, timeUs)
        }
    }

    override fun createDataSource(): StreamSource {
        // Each call wraps a fresh source from the base factory. The transfer listener is attached
        // only when one was set.
        val dataSource = ContextDataSource(primary as Context?, (secondary as SourceFactory).createDataSource())
        val listener = tertiary as TransferObserver?
        if (listener != null) {
            dataSource.addTransferListener(listener)
        }
        return dataSource
    }

    override fun init(adjuster: TimestampShifter, output: OutputSink, idGenerator: TrackIdSource) {
        secondary = adjuster
        idGenerator.generateNewId()
        // Track type 5 is the metadata track
        val track = output.track(idGenerator.trackId(), 5)
        tertiary = track
        track.format(primary as TrackFormat?)
    }

    override fun consume(data: ParsableData) {
        assertInitialized()
        val adjuster = secondary as TimestampAligner
        // -9223372036854775807L marks an unset time
        val sampleTimeUs = synchronized(adjuster) {
            val lastUnadjustedUs = adjuster.lastUnadjustedUs
            if (lastUnadjustedUs != -9223372036854775807L) lastUnadjustedUs + adjuster.offsetUs else adjuster.firstSampleTimestampUs()
        }
        val offsetUs = synchronized(adjuster) {
            adjuster.offsetUs
        }
        // Nothing is written until both the time and the offset are known. Data that arrives
        // earlier is dropped.
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = primary as SampleFormat
            // The format is only re-sent when the offset changes, so a steady stream emits it
            // once.
            if (offsetUs != format.subsampleOffsetUs) {
                val builder = SampleFormatBuilder(format)
                builder.subsampleOffsetUs = offsetUs
                val updatedFormat = SampleFormat(builder)
                primary = updatedFormat
                (tertiary as SampleTarget).format(updatedFormat)
            }
            // Everything left between position and limit is written as one sample with flags 1.
            val size = data.limit - data.position
            (tertiary as SampleTarget).sampleData(size, 0, data)
            (tertiary as SampleTarget).sampleMetadata(sampleTimeUs, 1, size, 0, null)
        }
    }

    override fun init(adjuster: TimestampAligner, output: OutputTarget, idGenerator: TrackIdSource) {
        secondary = adjuster
        idGenerator.generateNewId()
        // Track type 5 is the metadata track
        val track = output.track(idGenerator.trackId(), 5)
        tertiary = track
        track.format(primary as SampleFormat?)
    }

    override fun consume(data: ParsableBytes) {
        assertInitialized()
        val adjuster = secondary as TimestampShifter
        // -9223372036854775807L marks an unset time
        val sampleTimeUs = synchronized(adjuster) {
            val lastUnadjustedUs = adjuster.lastUnadjustedUs
            if (lastUnadjustedUs != -9223372036854775807L) lastUnadjustedUs + adjuster.offsetUs else adjuster.firstSampleTimestampUs()
        }
        val offsetUs = synchronized(adjuster) {
            adjuster.offsetUs
        }
        // Nothing is written until both the time and the offset are known. Data that arrives
        // earlier is dropped.
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = primary as TrackFormat
            // The format is only re-sent when the offset changes, so a steady stream emits it
            // once.
            if (offsetUs != format.subsampleOffsetUs) {
                val builder = TrackFormatBuilder(format)
                builder.subsampleOffsetUs = offsetUs
                val updatedFormat = TrackFormat(builder)
                primary = updatedFormat
                (tertiary as SampleSink).format(updatedFormat)
            }
            // Everything left between position and limit is written as one sample with flags 1.
            val size = data.limit - data.position
            (tertiary as SampleSink).sampleData(size, data)
            (tertiary as SampleSink).sampleMetadata(sampleTimeUs, 1, size, 0, null)
        }
    }

    override fun inputContentInfo(): Any? {
        return null
    }

    override fun contentUri(): Uri? {
        return primary as Uri?
    }

    override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    /**
     * Intentionally does nothing. No permission request is made for this content.
     */
    override fun requestPermission() {}

    override fun linkUri(): Uri? {
        return tertiary as Uri?
    }

    fun assertInitialized() {
        when (underlyingType) {
            // The consume methods call this so they fail fast if init has not stored an adjuster.
            10 -> Helpers.checkStateNotNull(secondary as TimestampAligner?)
            else -> Checks.checkStateNotNull(secondary as TimestampShifter?)
        }
    }

    /**
     * primary holds one more string than secondary has identifiers. Strings and substitutions
     * alternate, and the last string closes the URL. For example, primary ["v_", "_", ".mp4"],
     * identifiers [1, 2] and tertiary [_, "%05d"], with representation "hd" and segment 7, give
     * "v_hd_00007.mp4".
     */
    fun buildUrl(representationId: String?, segmentNumber: Long, bandwidth: Int, time: Long): String {
        val builder = StringBuilder()
        for (index in 0 until (secondary as List<*>).size) {
            builder.append((primary as List<*>)[index] as String?)
            val identifier = (secondary as List<*>)[index] as Int
            if (identifier == 1) {
                builder.append(representationId)
            } else if (identifier == 2) {
                // Locale.US keeps the formatted digits ASCII whatever the device locale is.
                builder.append(String.format(Locale.US, (tertiary as List<*>)[index] as String, segmentNumber))
            } else if (identifier == 3) {
                builder.append(String.format(Locale.US, (tertiary as List<*>)[index] as String, bandwidth))
            } else if (identifier == 4) {
                builder.append(String.format(Locale.US, (tertiary as List<*>)[index] as String, time))
            }
        }
        // The final string after the last identifier.
        return builder.append((primary as List<*>)[(secondary as List<*>).size] as String?).toString()
    }

    fun disableSeekingOnMp3Streams() {
        when (underlyingType) {
            8 -> {
                val extractor = secondary as ContainerExtractor?
                if (extractor != null) {
                    val underlying = extractor.underlyingImplementation()
                    if (underlying is Mp3ContainerExtractor) {
                        underlying.seekingDisabled = true
                    }
                }
            }
            else -> {
                val extractor = secondary as StreamExtractor?
                if (extractor is Mp3StreamExtractor) {
                    extractor.seekingDisabled = true
                }
            }
        }
    }

    fun get(modelClass: Class<*>): StoredViewModel {
        // The key is the fixed prefix plus the canonical name, so one store holds at most one
        // default instance per class.
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }

    fun get(modelClass: Class<*>, key: String): StoredViewModel {
        val store = primary as ModelStore
        val existing = store.map.get(key)
        if (modelClass.isInstance(existing)) {
            val factory = secondary as ModelFactory?
            if (factory is RequeryFactory) {
                val model = existing!!
                val savedStateFactory = factory as SavedStateModelFactory
                val lifecycle = savedStateFactory.lifecycle
                if (lifecycle != null) {
                    val registry = savedStateFactory.savedStateRegistry!!
                    Support.attachSavedState(model, registry, lifecycle)
                }
            }
            return existing as StoredViewModel
        }
        val extras = MutableExtras(tertiary as ModelExtras?)
        extras.set(ProviderKeys.VIEW_MODEL_KEY, key)
        // Factories that do not implement the extras overload throw AbstractMethodError, so the
        // plain create is tried instead.
        val model: StoredViewModel = try {
            (secondary as ModelFactory).create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            (secondary as ModelFactory).create(modelClass)
        }
        // A model already under this key but of another class is replaced and then cleared.
        store.map.put(key, model)?.clear()
        return model
    }

    fun getBoolean(index: Int, defaultValue: Boolean): Boolean {
        return (secondary as TypedArray).getBoolean(index, defaultValue)
    }

    fun callback(): ResultCallback? {
        return tertiary as ResultCallback?
    }

    fun getColorStateList(index: Int): ColorStateList? {
        // A resource reference is resolved through ResourceLookup first. The array's own value is
        // used when the lookup yields null or there is no reference.
        if ((secondary as TypedArray).hasValue(index)) {
            val resourceId = (secondary as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val list = ResourceLookup.colorStateList(primary as Context?, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return (secondary as TypedArray).getColorStateList(index)
    }

    fun currentInputPosition(): Long {
        return when (underlyingType) {
            8 -> {
                val input = tertiary as ContainerInputSource?
                if (input != null) input.currentPosition() else -1L
            }
            else -> {
                val input = tertiary as StreamInputSource?
                if (input != null) input.currentPosition() else -1L
            }
        }
    }

    fun getDimensionPixelOffset(index: Int, defaultValue: Int): Int {
        return (secondary as TypedArray).getDimensionPixelOffset(index, defaultValue)
    }

    fun getDimensionPixelSize(index: Int, defaultValue: Int): Int {
        return (secondary as TypedArray).getDimensionPixelSize(index, defaultValue)
    }

    fun getDrawable(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val resourceId = (secondary as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                return ResourceLookup.drawable(primary as Context?, resourceId)
            }
        }
        return (secondary as TypedArray).getDrawable(index)
    }

    /**
     * Unlike getDrawable, this gives null when the attribute holds no resource reference.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val resourceId = (secondary as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = DrawableManager.get()
                val context = primary as Context?
                return synchronized(manager) {
                    manager.resourceManager.loadDrawable(context, resourceId, true)
                }
            }
        }
        return null
    }

    fun getFont(index: Int, style: Int, callback: FontLoadCallback): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        var typeface: Typeface? = null
        // No font resource means no typeface and no callback.
        if (resourceId == 0) {
            return null
        }
        // A single TypedValue is created lazily and reused across calls.
        if (tertiary == null) {
            tertiary = TypedValue()
        }
        val context = primary as Context
        val value = tertiary as TypedValue
        // A restricted context skips loading entirely and returns null without calling back.
        if (!context.isRestricted) {
            val resources = context.resources
            resources.getValue(resourceId, value, true)
            val string = value.string
                ?: throw Resources.NotFoundException(
                    "Resource \"" + resources.getResourceName(resourceId) + "\" (" +
                        Integer.toHexString(resourceId) + ") is not a Font: " + value
                )
            val path = string.toString()
            // Only paths under res/ can be loaded; anything else reports failure and returns null.
            if (!path.startsWith("res/")) {
                callback.onFailed()
            } else {
                val assetCookie = value.assetCookie
                val cache = TypefaceCompatHelper.typefaceCache
                // Cache hits are keyed by resources, id, path, asset cookie and style.
                var cached: Typeface? = cache.get(TypefaceCompatHelper.cacheKey(resources, resourceId, path, assetCookie, style))
                if (cached == null) {
                    try {
                        // XML resources describe a font family. Their result comes from
                        // createFromFamily, and the cache here is bypassed.
                        if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                            val family = Helpers.parseFontFamily(resources.getXml(resourceId), resources)
                            if (family == null) {
                                Log.e("ResourcesCompat", "Failed to find font-family tag")
                                callback.onFailed()
                                return null
                            }
                            return TypefaceCompatHelper.createFromFamily(
                                context, family, resources, resourceId, path, assetCookie, style, callback
                            )
                        }
                        cached = TypefaceCompatHelper.impl.createFromFontFile(context, resources, resourceId, path, style)
                        // Only successful loads are cached, so a failed file is retried on the
                        // next call.
                        if (cached != null) {
                            cache.put(TypefaceCompatHelper.cacheKey(resources, resourceId, path, assetCookie, style), cached)
                            callback.onLoaded(cached)
                        } else {
                            callback.onFailed()
                        }
                    } catch (e: XmlPullParserException) {
                        // Parse and read errors are logged, reported to the callback and return
                        // null.
                        Log.e("ResourcesCompat", "Failed to parse xml resource " + path, e)
                        callback.onFailed()
                        return null
                    } catch (e: IOException) {
                        Log.e("ResourcesCompat", "Failed to read xml resource " + path, e)
                        callback.onFailed()
                        return null
                    }
                } else {
                    callback.onLoaded(cached)
                }
                typeface = cached
            }
        }
        return typeface
    }

    fun getInt(index: Int, defaultValue: Int): Int {
        return (secondary as TypedArray).getInt(index, defaultValue)
    }

    fun mediaDuration(playoutDuration: Long): Long {
        when (underlyingType) {
            5 -> {
                var duration = playoutDuration
                // When the speed processor is inactive, the playout duration is returned
                // unchanged.
                val processor = tertiary as SpeedProcessor
                if (processor.isActive()) {
                    // Below 1024 output bytes the byte counts are too small to trust, so the
                    // nominal speed is used instead, e.g. speed 2.0 and 500 gives 1000.
                    if (processor.outputBytes >= 1024L) {
                        val inputBytes = processor.inputBytes
                        val engine = processor.engine!!
                        // Input still queued in the engine is not yet processed. It is subtracted
                        // at 2 bytes per sample per channel, e.g. 100 frames of stereo removes 400
                        // bytes.
                        val processedInputBytes = inputBytes - engine.inputFrameCount * engine.channelCount * 2
                        val outputRate = processor.outputFormat.sampleRate
                        val inputRate = processor.inputFormat.sampleRate
                        duration = if (outputRate == inputRate) {
                            // The duration is scaled by processed input over output bytes, e.g.
                            // 500 with 2000 in and 1000 out gives 1000.
                            MediaUtil.scaleLargeTimestamp(duration, processedInputBytes, processor.outputBytes)
                        } else {
                            // When resampling, the sample rates enter the ratio so bytes at
                            // different rates compare fairly.
                            MediaUtil.scaleLargeTimestamp(duration, processedInputBytes * outputRate, inputRate * processor.outputBytes)
                        }
                    } else {
                        duration = (processor.speed.toDouble() * duration).toLong()
                    }
                }
                return duration
            }
            else -> {
                val processor = tertiary as RateProcessor
                val duration: Long
                // Below 1024 output bytes the nominal speed is used, as the byte ratio is not yet
                // reliable.
                if (processor.outputBytes >= 1024L) {
                    val inputBytes = processor.inputBytes
                    val engine = processor.engine!!
                    // Queued engine input is excluded at 2 bytes per sample per channel.
                    val processedInputBytes = inputBytes - engine.inputFrameCount * engine.channelCount * 2
                    val outputRate = processor.outputFormat.sampleRate
                    val inputRate = processor.inputFormat.sampleRate
                    duration = if (outputRate == inputRate) {
                        ExoUtil.scaleLargeTimestamp(playoutDuration, processedInputBytes, processor.outputBytes)
                    } else {
                        ExoUtil.scaleLargeTimestamp(playoutDuration, processedInputBytes * outputRate, inputRate * processor.outputBytes)
                    }
                } else {
                    duration = (processor.speed.toDouble() * playoutDuration).toLong()
                }
                return duration
            }
        }
    }

    fun getResourceId(index: Int, defaultValue: Int): Int {
        return (secondary as TypedArray).getResourceId(index, defaultValue)
    }

    constructor(type: Int, value: Any?) {
        underlyingType = type
        primary = value
    }

    constructor(purchaseType: PurchaseKind, skuIds: List<*>, callback: ResultCallback) {
        underlyingType = 19
        primary = purchaseType
        secondary = skuIds
        tertiary = callback
    }

    constructor(store: ModelStore, factory: ModelFactory) : this(store, factory, 0)

    constructor(store: ModelStore, factory: ModelFactory, defaultCreationExtras: ModelExtras) {
        underlyingType = 4
        primary = store
        secondary = factory
        tertiary = defaultCreationExtras
    }

    constructor(owner: ModelStoreOwner) : this(
        owner.viewModelStore,
        if (owner is DefaultFactoryOwner) owner.defaultViewModelProviderFactory else DefaultModelFactories.defaultInstance(),
        Helpers.defaultCreationExtras(owner)
    )

    constructor(owner: ModelStoreOwner, factory: ProvidedModelFactory) : this(
        owner.viewModelStore,
        factory,
        Helpers.defaultCreationExtras(owner)
    )

    constructor(first: Any?, second: Any?, third: Any?, type: Int) {
        underlyingType = type
        primary = first
        secondary = second
        tertiary = third
    }

    constructor(purchaseType: String, query: QueryParams?, callback: ResultCallback) {
        underlyingType = 18
        primary = purchaseType
        secondary = query
        tertiary = callback
    }

    constructor(config: SourceConfig, listener: ConfigListener) {
        underlyingType = 15
        secondary = config
        tertiary = listener
        // primary is derived from config once, at construction, so later changes to config are not
        // reflected.
        primary = DerivedConfig(
            config.first, config.second, config.fifth, config.sixth, config.seventh, config.eighth,
            config.ninth, config.tenth, config.eleventh, config.third, config.twelfth, config.thirteenth
        )
    }

    constructor(mimeType: String, type: Int) {
        underlyingType = type
        // Only type 13 builds a TrackFormat. Every other type builds a SampleFormat from the mime
        // type.
        if (type != 13) {
            val builder = SampleFormats.builderForMimeType(mimeType)
            primary = SampleFormat(builder)
        } else {
            val builder = TrackFormatBuilder()
            builder.sampleMimeType = mimeType
            primary = TrackFormat(builder)
        }
    }

    // The last parameter only picks this overload; the empty extras are always used
    constructor(store: ModelStore, factory: ModelFactory, defaultsMask: Int) : this(store, factory, EmptyModelExtras.INSTANCE)

    constructor(context: Context, attributes: TypedArray) {
        underlyingType = 2
        primary = context
        secondary = attributes
    }

    constructor(context: Context, locationManager: LocationManager) {
        underlyingType = 1
        tertiary = TwilightInfo()
        primary = context
        secondary = locationManager
    }

    constructor(context: Context) : this(context, HttpSourceFactory())

    constructor(context: Context, baseFactory: HttpSourceFactory) {
        underlyingType = 16
        // The application context is kept rather than the one passed in.
        primary = context.applicationContext
        secondary = baseFactory
    }

    constructor(processors: Array<AudioStage>) : this(processors, SilenceSkipper(), RateProcessor())

    constructor(processors: Array<AudioStage>, silenceSkipper: SilenceSkipper, rateProcessor: RateProcessor) {
        underlyingType = 11
        // The chain is the given processors followed by the silence skipper and then the rate
        // processor. The rate processor is always last.
        val chain = arrayOfNulls<AudioStage>(processors.size + 2)
        primary = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        secondary = silenceSkipper
        tertiary = rateProcessor
        chain[processors.size] = silenceSkipper
        chain[processors.size + 1] = rateProcessor
    }

    constructor(processors: Array<AudioStep>) : this(processors, SilenceTrimmer(), SpeedProcessor())

    constructor(processors: Array<AudioStep>, silenceTrimmer: SilenceTrimmer, speedProcessor: SpeedProcessor) {
        underlyingType = 5
        // The chain is the given processors followed by the silence trimmer and then the speed
        // processor. The speed processor is always last.
        val chain = arrayOfNulls<AudioStep>(processors.size + 2)
        primary = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        secondary = silenceTrimmer
        tertiary = speedProcessor
        chain[processors.size] = silenceTrimmer
        chain[processors.size + 1] = speedProcessor
    }

    constructor(finder: ExtensionConstructorFinder) {
        underlyingType = 12
        primary = finder
        // The flag starts clear, so the first call always attempts to load.
        secondary = AtomicBoolean(false)
    }

    constructor(loader: ExtensionConstructorLoader) {
        underlyingType = 9
        primary = loader
        secondary = AtomicBoolean(false)
    }

    constructor(manager: SessionManager) {
        underlyingType = 7
        tertiary = manager
        primary = HashSet<ProvisionedSession>()
    }

    companion object {
        @JvmField
        var instance: MultiRoleHolder? = null

        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): MultiRoleHolder {
            // A default style resource of 0 means only defStyleAttr and the given set supply
            // values.
            return MultiRoleHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }
    }
}
