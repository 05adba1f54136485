/*
 * Runs one of several callback bodies, picked by the integer kind fixed at construction, and casts
 * the two captured values and the argument to whatever that kind expects. Kinds 0 to 3 serve the
 * camera: they store capture results, track camera state and preview stream state, and turn
 * scanned barcodes into React Native events dispatched on a CameraView. Kinds 4 to 10 serve class
 * and type resolution: accessor lookup, nested and package class lookup, qualifier lookup by
 * index, annotation type-use checks and type argument expansion. Kinds 5 and 10 both call
 * resolveClass, which branches on kind a second time. Any other kind releases the second value
 * through a ResourceHandle held as the first.
 */
package camera.callbacks

import android.util.Log

import com.facebook.react.bridge.Arguments

import kotlin.jvm.internal.Ref

import annotationmodel.AnnotationInfo

import binaries.FinderResult

import builtins.AnnotationNames
import builtins.BuiltInTypes

import caching.LazyValue
import caching.LockedStorage
import caching.NotNullValue

import camerasession.CameraError
import camerasession.CameraSession
import camerasession.CodeScannerPipeline
import camerasession.DeviceError
import camerasession.SystemError

import camerastate.CameraStateInfo

import cameraview.CameraView
import cameraview.CodeScannedEvent
import cameraview.PreviewStartedEvent
import cameraview.PreviewStoppedEvent
import cameraview.StartedEvent
import cameraview.StoppedEvent

import codes.CodeType

import declarations.EnumEntryClass
import declarations.PropertyDeclaration

import deserialization.ClassLookup
import deserialization.StateNames

import deserialized.DeserializedAnnotations
import deserialized.DeserializedClass

import enhancement.TypeSignatureParts

import frames.FrameInfo

import handlers.ResourceHandle

import headers.HeaderKind

import javaannotations.LazyAnnotation

import keys.DeclarationKeys

import lambdas.DeferredCall

import markers.ParameterMarker
import markers.TypeSystem

import members.ClassMemberScope
import members.ClassRequest
import members.FoundClass
import members.JavaClassDeclaration
import members.MissingClass
import members.PackageScope
import members.ScopeFunction
import members.SkippedClass
import members.SourceAnnotation

import metadata.MetadataVersion

import model.ClassDeclaration
import model.EmptySource

import naming.ClassKey
import naming.Identifier

import nullability.QualifierPosition

import payload.Payload

import preview.StreamState

import proto.EnumEntryProto

import reflect.BinaryClassFile
import reflect.BinaryClassFinder

import resolution.ResolverContext

import results.CaptureResult

import runtime.RuntimeClass
import runtime.RuntimeField
import runtime.RuntimeKeys

import scanning.ScannedCode

import support.AnnotationLoading
import support.BinaryContent
import support.ClassLoading
import support.EventDispatch
import support.LookupResult
import support.SurfaceIds
import support.TextContent

import types.TypeArgument
import types.TypeRef

import typequalifiers.QualifierOverrides
import typequalifiers.TypeAndDefaults
import typequalifiers.TypeQualifiers

/**
 * Shared callback body; [kind] selects which callback runs, [first] and [second] are its captured values.
 */
class CameraEventHandler(val first: Any?, val kind: Int, val second: Any?) : (Any?) -> Any? {

    /**
     * Resolves a class by simple name. With kind 5 it tries the scope's nested names first, then
     * generated names, then enum entries, so a name found in more than one set resolves by that
     * order. Every other kind, which in practice means kind 10, looks the name up among enum entry
     * protos instead. The result stays null when no branch produces a class.
     */
    fun resolveClass(name: Identifier): ClassDeclaration? {
        var result: ClassDeclaration? = null
        when (kind) {
            5 -> {
                val scope = first as ClassMemberScope
                // The nested name set is produced by calling a function, so the membership test is
                // made against that call's result on every lookup.
                val isNested = (scope.nestedNames.invoke() as Set<*>).contains(name)
                val owner = scope.owner
                if (isNested) {
                    val context = second as ResolverContext
                    val classFinder = context.components.classFinder
                    // The !! throws a NullPointerException if the owner has no declaration key.
                    val ownerKey = DeclarationKeys.keyOf(owner)!!
                    val nestedKey = ownerKey.nested(name)
                    val packageName = nestedKey.packageName()
                    // Binary names separate nested classes with '$'
                    val relativeName = nestedKey.relativeName().asText().replace('.', '$')
                    // For example, package a.b with relative name Outer.Inner gives
                    // a.b.Outer$Inner; in the root package the result is just Outer$Inner.
                    val binaryName = if (!packageName.isRoot()) packageName.asText() + "." + relativeName else relativeName
                    // A failed load leaves the result null, and the generated and enum branches
                    // are not tried, because the name was already matched as nested.
                    val loaded = ClassLoading.tryLoad(classFinder.classLoader, binaryName)
                    val runtimeClass = if (loaded != null) RuntimeClass(loaded) else null
                    if (runtimeClass != null) {
                        result = JavaClassDeclaration(context, owner, runtimeClass, null)
                    }
                } else if ((scope.generatedNames.invoke() as Set<*>).contains(name)) {
                    val context = second as ResolverContext
                    // The generator appends into the list that buildList provides, so the list
                    // holds exactly what it chose to create for this name.
                    val generated = buildList<ClassDeclaration> {
                        context.components.syntheticParts.generateNestedClass(context, owner, name, this)
                    }
                    val count = generated.size
                    // Zero generated classes leaves the result null, exactly one is returned, and
                    // two or more throw, which reports the duplicate list.
                    if (count != 0) {
                        if (count != 1) {
                            throw IllegalStateException("Multiple classes with same name are generated: $generated")
                        }
                        result = generated.single()
                    }
                } else {
                    // The enum entry map is looked up by name. A missing entry leaves the result
                    // null, so names that are in none of the three sets resolve to nothing.
                    val field = (scope.enumEntries.invoke() as Map<*, *>)[name] as RuntimeField?
                    if (field != null) {
                        val context = second as ResolverContext
                        val storage = context.storage()
                        val function = ScopeFunction(scope, 2)
                        // The entry values are wrapped in a LazyValue over the context storage,
                        // built from the scope function, rather than computed inline.
                        val values = LazyValue(storage as LockedStorage, function)
                        // Annotations and source element both come from the runtime field that
                        // backs the entry.
                        result = EnumEntryClass.create(
                            context.storage(),
                            scope.owner,
                            name,
                            values,
                            AnnotationLoading.resolve(context, field),
                            context.components.sourceFactory.sourceOf(field)
                        )
                    }
                }
            }
            else -> {
                val enumEntries = first as com.google.firebase.messaging.u_2
                // Only names that have a proto entry produce a class; any other name returns null.
                val proto = (enumEntries.Y as Map<*, *>)[name] as EnumEntryProto?
                if (proto != null) {
                    val owner = second as DeserializedClass
                    // Annotations are loaded through a DeferredCall carrying the owner and the
                    // proto, and the source is EmptySource.NONE.
                    result = EnumEntryClass.create(
                        owner.context.storage(),
                        owner,
                        name,
                        enumEntries.d0_3 as NotNullValue,
                        DeserializedAnnotations(owner.context.storage(), DeferredCall(owner, 14, proto)),
                        EmptySource.NONE
                    )
                }
            }
        }
        return result
    }

    /**
     * Each branch casts param and the captured values to its own types, so pairing a kind with
     * values of another kind fails with a ClassCastException.
     */
    override fun invoke(param: Any?): Any? {
        return when (kind) {
            0 -> {
                // A null result skips the store but still clears the pending flag below.
                val captureResult = param as CaptureResult?
                if (captureResult != null) {
                    val collector = first as ResultCollector
                    val index = second as Int
                    // Each new result overwrites the previous one, so the collector keeps only the
                    // latest result together with the index captured for this callback.
                    collector.latest = IndexedResult(index, captureResult)
                }
                (first as ResultCollector).pending.set(false)
                Unit
            }
            1 -> {
                val stateInfo = param as CameraStateInfo
                val type = stateInfo.type
                val error = stateInfo.error
                val hasError = error != null
                Log.i("CameraSession", "Camera State: ${StateNames.nameOf(type)} (has error: $hasError)")
                // 3 is the open state
                val isOpen = stateInfo.type == 3
                // The flag is shared across calls, so events fire only on a change. Two open
                // states in a row dispatch StartedEvent once, and the second call finds element
                // already true and does nothing.
                val started = first as Ref.BooleanRef
                if (isOpen != started.element) {
                    val session = second as CameraSession
                    if (isOpen) {
                        val view = session.callback as CameraView
                        Log.i("CameraView", "invokeOnStarted()")
                        val surfaceId = SurfaceIds.surfaceIdOf(view)
                        val id = view.id
                        EventDispatch.dispatch(view, StartedEvent(surfaceId, id))
                    } else {
                        val view = session.callback as CameraView
                        Log.i("CameraView", "invokeOnStopped()")
                        val surfaceId = SurfaceIds.surfaceIdOf(view)
                        val id = view.id
                        EventDispatch.dispatch(view, StoppedEvent(surfaceId, id))
                    }
                    // The flag is updated after the event is dispatched, so the next state is
                    // compared against the one just reported.
                    started.element = isOpen
                }
                // An error is reported on every state update that carries one, whether or not the
                // open state changed.
                if (error != null) {
                    val callback = (second as CameraSession).callback
                    val code = error.code
                    val cause = error.cause
                    // Codes 1 to 7 each map to a fixed DeviceError or SystemError value, and any
                    // other code, including 0, maps to SystemError(7).
                    val cameraError: CameraError = when (code) {
                        1 -> DeviceError(23, cause)
                        2 -> DeviceError(0, cause)
                        3 -> SystemError(4, cause)
                        4 -> DeviceError(16, cause)
                        5 -> DeviceError(1, cause)
                        6 -> DeviceError(6, cause)
                        7 -> DeviceError(5, cause)
                        else -> SystemError(7, cause)
                    }
                    (callback as CameraView).onError(cameraError)
                }
                Unit
            }
            2 -> {
                val barcodes = param as List<*>
                // An empty list dispatches no event at all, so listeners never see an empty codes
                // array.
                if (!barcodes.isEmpty()) {
                    val callback = (first as CodeScannerPipeline).callback
                    val frameInfo = second as FrameInfo
                    val frameWidth = frameInfo.width
                    val cameraView = callback as CameraView
                    val barcodesArray = Arguments.createArray()
                    for (item in barcodes) {
                        val barcode = item as ScannedCode
                        val codeMap = Arguments.createMap()
                        // Formats are matched as single values of 1, 2, 4 and so on up to 4096.
                        // Any other value, including one with several of these bits set, becomes
                        // UNKNOWN.
                        val codeType = when (barcode.format()) {
                            1 -> CodeType.CODE_128
                            2 -> CodeType.CODE_39
                            4 -> CodeType.CODE_93
                            8 -> CodeType.CODABAR
                            16 -> CodeType.DATA_MATRIX
                            32 -> CodeType.EAN_13
                            64 -> CodeType.EAN_8
                            128 -> CodeType.ITF
                            256 -> CodeType.QR
                            512 -> CodeType.UPC_A
                            1024 -> CodeType.UPC_E
                            2048 -> CodeType.PDF_417
                            4096 -> CodeType.AZTEC
                            else -> CodeType.UNKNOWN
                        }
                        codeMap.putString("type", codeType.typeName)
                        val payload = barcode.content as Payload
                        val payloadKind = payload.kind
                        val data = payload.data
                        // Kind 0 carries text, anything else raw content
                        val value = when (payloadKind) {
                            0 -> (data as TextContent).text
                            else -> (data as BinaryContent).rawValue
                        }
                        codeMap.putString("value", value)
                        val bounds = barcode.bounds
                        if (bounds != null) {
                            val frame = Arguments.createMap()
                            frame.putInt("x", bounds.left)
                            frame.putInt("y", bounds.top)
                            // Edges are converted to a width and height, for example left 10 and
                            // right 60 give a width of 50.
                            frame.putInt("width", bounds.right - bounds.left)
                            frame.putInt("height", bounds.bottom - bounds.top)
                            codeMap.putMap("frame", frame)
                        }
                        val cornerPoints = barcode.corners
                        // Corners are optional, and the corners key is left out of the map when
                        // the barcode has none.
                        if (cornerPoints != null) {
                            val corners = Arguments.createArray()
                            for (point in cornerPoints) {
                                val corner = Arguments.createMap()
                                corner.putInt("x", point.x)
                                corner.putInt("y", point.y)
                                corners.pushMap(corner)
                            }
                            codeMap.putArray("corners", corners)
                        }
                        barcodesArray.pushMap(codeMap)
                    }
                    // The event carries the codes array and the size of the scanned frame, so the
                    // receiver can scale boxes and corners that are given in frame coordinates.
                    val event = Arguments.createMap()
                    event.putArray("codes", barcodesArray)
                    val frameSize = Arguments.createMap()
                    frameSize.putInt("width", frameWidth)
                    frameSize.putInt("height", frameInfo.height)
                    event.putMap("frame", frameSize)
                    val surfaceId = SurfaceIds.surfaceIdOf(cameraView)
                    val id = cameraView.id
                    EventDispatch.dispatch(cameraView, CodeScannedEvent(surfaceId, id, event))
                }
                Unit
            }
            3 -> {
                val streamState = param as StreamState?
                Log.i("CameraView", "PreviewView Stream State changed to $streamState")
                // A null state counts as not streaming, so it can trigger a preview-stopped event.
                val isStreaming = streamState == StreamState.STREAMING
                val previewStarted = first as Ref.BooleanRef
                // As with camera state, only transitions dispatch, so repeated STREAMING updates
                // send PreviewStartedEvent once.
                if (isStreaming != previewStarted.element) {
                    if (isStreaming) {
                        val view = second as CameraView
                        Log.i("CameraView", "invokeOnPreviewStarted()")
                        val surfaceId = SurfaceIds.surfaceIdOf(view)
                        val id = view.id
                        EventDispatch.dispatch(view, PreviewStartedEvent(surfaceId, id))
                    } else {
                        val view = second as CameraView
                        Log.i("CameraView", "invokeOnPreviewStopped()")
                        val surfaceId = SurfaceIds.surfaceIdOf(view)
                        val id = view.id
                        EventDispatch.dispatch(view, PreviewStoppedEvent(surfaceId, id))
                    }
                    previewStarted.element = isStreaming
                }
                Unit
            }
            4 -> {
                val name = param as Identifier
                val property = first as PropertyDeclaration
                // A name equal to this property's own name yields just the property and skips both
                // scope lookups.
                val accessors = if (property.name == name) {
                    listOf(property)
                } else {
                    val scope = second as ClassMemberScope
                    val declared = ClassMemberScope.declaredAccessors(scope, name)
                    // Inherited accessors come first in the list, followed by the declared ones.
                    ClassMemberScope.inheritedAccessors(scope, name) + declared
                }
                accessors
            }
            5 -> resolveClass(param as Identifier)
            6 -> {
                val request = param as ClassRequest
                val scope = first as PackageScope
                // The key combines the scope fragment's package with the requested name.
                val classKey = ClassKey(scope.fragment.packageName, request.name)
                val scopeContext = scope.context
                var javaClass = request.javaClass
                val context = second as ResolverContext
                val found: FinderResult?
                if (javaClass != null) {
                    val finder = context.components.binaryFinder
                    // Touches the deserialization configuration, which must already be set up
                    scopeContext.components.deserializedResolver.components().configuration
                    val runtimeFinder = finder as BinaryClassFinder
                    val className = (javaClass as RuntimeClass).qualifiedName().asText()
                    val loaded = ClassLoading.tryLoad(runtimeFinder.classLoader, className)
                    if (loaded != null) {
                        val classFile = BinaryClassReader.read(loaded)
                        // If the loaded class cannot be read, found is null, the same as when
                        // loading fails.
                        found = if (classFile != null) FinderResult(classFile) else null
                    } else {
                        found = null
                    }
                } else {
                    val finder = context.components.binaryFinder
                    // Touches the deserialization configuration, which must already be set up
                    scopeContext.components.deserializedResolver.components().configuration
                    found = (finder as BinaryClassFinder).find(classKey, MetadataVersion.DEFAULT)
                }
                val binaryClass = found?.binaryClass
                // With no binary class there is no key, and the lookup falls through to the Java
                // class fallback below.
                val foundKey = if (binaryClass != null) RuntimeKeys.keyOf((binaryClass as BinaryClassFile).klass) else null
                var result: Any? = null
                // Only top-level, non-local classes are resolved here
                if (foundKey == null || foundKey.relativePath.parent().isRoot() && !foundKey.isLocal) {
                    var lookupResult: LookupResult = MissingClass.INSTANCE
                    if (binaryClass != null) {
                        val classFile = binaryClass as BinaryClassFile
                        // Only CLASS headers are deserialized. Other header kinds become
                        // SkippedClass, which returns null without trying the Java class fallback.
                        if (classFile.header.kind == HeaderKind.CLASS) {
                            val resolver = scopeContext.components.deserializedResolver
                            val classData = resolver.readClassData(binaryClass)
                            val declaration = if (classData == null) {
                                null
                            } else {
                                val deserializationComponents = resolver.components()
                                val classFileKey = RuntimeKeys.keyOf(classFile.klass)
                                // The class deserializer's classes function is called with a
                                // lookup built from the class file's key and the class data just
                                // read.
                                deserializationComponents.classDeserializer.classes
                                    .invoke(ClassLookup(classFileKey, classData)) as ClassDeclaration?
                            }
                            if (declaration != null) {
                                lookupResult = FoundClass(declaration)
                            }
                        } else {
                            lookupResult = SkippedClass.INSTANCE
                        }
                    }
                    when (lookupResult) {
                        is FoundClass -> result = lookupResult.declaration
                        is SkippedClass -> {}
                        is MissingClass -> {
                            // The fallback loads a class by binary name only when the request had
                            // no Java class. Otherwise it reuses the one given, which the binary
                            // path above already failed on.
                            if (javaClass == null) {
                                val classFinder = (second as ResolverContext).components.classFinder
                                val packageName = classKey.packageName()
                                // Binary names separate nested classes with '$'
                                val relativeName = classKey.relativeName().asText().replace('.', '$')
                                // Same naming rule as resolveClass: package a.b and Outer give
                                // a.b.Outer.
                                val binaryName = if (!packageName.isRoot()) packageName.asText() + "." + relativeName else relativeName
                                val loaded = ClassLoading.tryLoad(classFinder.classLoader, binaryName)
                                javaClass = if (loaded != null) RuntimeClass(loaded) else null
                            }
                            val classModel = javaClass
                            if (classModel != null) {
                                val qualifiedName = (classModel as RuntimeClass).qualifiedName()
                                if (qualifiedName != null && !qualifiedName.isRoot()) {
                                    val fragment = scope.fragment
                                    // The class is accepted only when its parent name is exactly
                                    // this fragment's package. For example, a.b.Outer is accepted
                                    // in package a.b, while a.b.Outer.Inner has parent a.b.Outer
                                    // and is rejected.
                                    if (qualifiedName.parent() == fragment.packageName) {
                                        result = JavaClassDeclaration(second as ResolverContext, fragment, classModel, null)
                                    }
                                }
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                result
            }
            7 -> {
                val index = (param as Number).toInt()
                val overrides = first as QualifierOverrides?
                if (overrides != null) {
                    val byIndex = overrides.byIndex
                    if (byIndex != null) {
                        val qualifiers = byIndex[index] as TypeQualifiers?
                        if (qualifiers != null) {
                            return qualifiers
                        }
                    }
                }
                val array = second as Array<TypeQualifiers>
                // Out-of-range indexes fall back to NONE. With three entries, index 2 returns the
                // last entry, while index 3 or -1 returns NONE.
                if (index >= 0 && index <= array.lastIndex) {
                    array[index]
                } else {
                    TypeQualifiers.NONE
                }
            }
            8 -> {
                val parts = first as TypeSignatureParts
                val type = (second as TypeAndDefaults).type
                val annotationDescriptor = param as AnnotationInfo
                // A lazy annotation is loaded first so that the checks below see its resolved
                // data.
                if (annotationDescriptor is LazyAnnotation) {
                    annotationDescriptor.load()
                }
                if (annotationDescriptor is SourceAnnotation) {
                    // A type-use source annotation, or any source annotation at a type parameter
                    // bound position, counts as applying to the type right away.
                    if (annotationDescriptor.isTypeUse || parts.position == QualifierPosition.TYPE_PARAMETER_BOUNDS) {
                        return true
                    }
                }
                if (type != null) {
                    val classifier = (type as TypeRef).typeConstructor().declaration()
                    // Only a type whose classifier is a primitive has its annotation's Target
                    // consulted; any other type falls through to false.
                    if (classifier != null && BuiltInTypes.primitiveTypeOf(classifier) != null) {
                        val qualifiers = parts.resolver()
                        val target = qualifiers.argumentValue(annotationDescriptor, AnnotationNames.target)
                        if (target != null) {
                            val targetNames = qualifiers.enumNames(target, false)
                            if (!targetNames.isEmpty()) {
                                for (targetName in targetNames) {
                                    // One TYPE entry anywhere in the Target list is enough to
                                    // return true.
                                    if (targetName == "TYPE") {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
                false
            }
            9 -> {
                val typeWithEnhancement = param as TypeAndDefaults
                val parts = first as TypeSignatureParts
                val flexibleOnly = parts.flexibleOnly
                val type = typeWithEnhancement.type
                // This goes on only when there is a type and either flexibleOnly is off or the
                // type is not excluded; in every other case the result is null.
                if ((!flexibleOnly || type == null || !(second as TypeSystem).isExcluded(type)) && type != null) {
                    val typeSystem = second as TypeSystem
                    val typeConstructor = typeSystem.constructorOf(type)
                    if (typeConstructor != null) {
                        val parameters = typeSystem.parametersOf(typeConstructor)
                        if (parameters != null) {
                            val arguments = typeSystem.argumentsOf(type)
                            // zip stops at the shorter list, so two parameters with one argument
                            // yield one pair, each result paired with its parameter.
                            return (parameters as Iterable<*>).zip(arguments as Iterable<*>) { parameterItem, argumentItem ->
                                val argument = argumentItem as TypeArgument
                                val parameter = parameterItem as ParameterMarker
                                val defaults = typeWithEnhancement.defaults
                                // A star projection has no type of its own, so it carries a null
                                // type and only the parent's defaults.
                                if (typeSystem.isStarProjection(argument)) {
                                    TypeAndDefaults(null, defaults, parameter)
                                } else {
                                    val argumentType = typeSystem.typeOf(argument)
                                    // A concrete argument merges the parent's defaults with its
                                    // own annotations through the resolver.
                                    val combined = parts.resolver().combine(defaults, argumentType.annotations)
                                    TypeAndDefaults(argumentType, combined, parameter)
                                }
                            }
                        }
                    }
                }
                // Null covers a missing or excluded type, and a type without a constructor or
                // parameters.
                null
            }
            10 -> resolveClass(param as Identifier)
            else -> {
                (first as ResourceHandle).release(second)
                Unit
            }
        }
    }
}
