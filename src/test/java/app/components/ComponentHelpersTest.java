/*
 * Robolectric tests for small wiring helpers used with Firebase's ComponentRuntime: the user-agent
 * publisher factory, a factory that wraps another inside a trace section, deferred handlers and
 * set adders, fallback encoders and the heart-beat callable. Each test builds a minimal runtime or
 * object by hand, runs the helper once, and checks the single effect it should have.
 */
package app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.components.wiring.ComponentInstanceProvider;
import app.components.wiring.DeferredHandlerChain;
import app.components.wiring.DeferredSetAdder;
import app.components.wiring.OptionalProviderSetter;
import app.encoding.json.JsonFallbackEncoder;
import app.encoding.protobuf.ProtobufFallbackEncoder;
import app.heartbeat.HeartBeatCallable;
import app.installations.InstallationsFactory;
import app.tracing.TracingComponentFactory;
import app.useragent.LibraryVersionFactory;
import app.useragent.UserAgentPublisherFactory;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.LazySet;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class ComponentHelpersTest {
    /**
     * The Robolectric application, handed to the runtime as the Context component.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userAgentCarriesMinSdkFromManifest() {
        // Runnable::run as the executor makes any work the runtime hands off run on the calling
        // thread, so everything is ready when get returns.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.builder(Context.class).factory(c -> context).build())
                .addComponent(Component.intoSetBuilder(LibraryVersion.class)
                        .factory(new LibraryVersionFactory("android-min-sdk", MinSdkVersionExtractor.INSTANCE)).build())
                .build();
        ComponentInstanceProvider provider = new ComponentInstanceProvider(runtime,
                Component.builder(DefaultUserAgentPublisher.class).factory(UserAgentPublisherFactory.INSTANCE).build());

        // Each get asks the runtime to run the factory again, which is why the next assertion
        // expects a different instance.
        DefaultUserAgentPublisher publisher = (DefaultUserAgentPublisher) provider.get();
        // The SDK number comes from the test manifest's minimum SDK, read through
        // MinSdkVersionExtractor and published as a library version.
        assertEquals("android-min-sdk/21", publisher.getUserAgent());
        assertNotSame(publisher, provider.get());
    }

    @Test
    public void installationsAreMadeUnderTraceWithoutAskingHeartBeat() {
        // Counts calls to the HeartBeatController factory. Zero afterwards shows the installations
        // factory never requested one.
        AtomicInteger heartBeatsMade = new AtomicInteger();
        FirebaseApp app = FirebaseApp.initializeApp(context);
        // The real installations component, built outside the runtime and handed to
        // TracingComponentFactory, which runs its factory inside a trace section.
        Component<FirebaseInstallations> installations = Component.builder(FirebaseInstallations.class)
                .factory(InstallationsFactory.INSTANCE).build();
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.builder(FirebaseApp.class).factory(c -> app).build())
                .addComponent(Component.builder(HeartBeatController.class).factory(c -> {
                    heartBeatsMade.incrementAndGet();
                    return new DefaultHeartBeatController();
                }).build())
                .addComponent(Component.builder(FirebaseInstallations.class)
                        .factory(new TracingComponentFactory("fire-installations", installations)).build())
                .build();

        FirebaseInstallations product = runtime.get(FirebaseInstallations.class);
        assertNotNull(product);
        assertEquals(0, heartBeatsMade.get());
        // The section named "fire-installations" was opened and then closed, since none is left
        // open.
        assertTrue(ShadowTrace.getPreviousSections().contains("fire-installations"));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void providersAndDeferredHandlersHandOnTheirValues() {
        List<Object> handled = new ArrayList<>();
        // The provider starts empty, so handlers registered now wait for a value.
        // DeferredHandlerChain runs both of them in order once it arrives.
        OptionalProvider<String> optional = OptionalProvider.empty();
        optional.whenAvailable(new DeferredHandlerChain(p -> handled.add("first " + p.get()),
                p -> handled.add("second " + p.get())));
        OptionalProviderSetter setter = new OptionalProviderSetter(optional, () -> "value");
        assertNull(optional.get());
        // The setter supplies the value and fires the waiting handlers, as the list of handled
        // values confirms.
        setter.run();
        assertEquals("value", optional.get());
        assertEquals(Arrays.asList("first value", "second value"), handled);

        // The LazySet stays empty until the adder runs and adds the supplied member.
        LazySet<String> set = new LazySet<>(new ArrayList<>());
        DeferredSetAdder adder = new DeferredSetAdder(set, () -> "member");
        assertTrue(set.get().isEmpty());
        adder.run();
        assertEquals(Collections.singleton("member"), set.get());
    }

    @Test
    public void fallbackEncodersThrowNamingTheType() {
        // The output context is null. The fallback throws before using it, and the message names
        // the runtime class of the value, with 42 boxed as Integer.
        EncodingException json = assertThrows(EncodingException.class,
                () -> JsonFallbackEncoder.INSTANCE.encode(42, null));
        assertEquals("Couldn't find encoder for type java.lang.Integer", json.getMessage());
        EncodingException proto = assertThrows(EncodingException.class,
                () -> ProtobufFallbackEncoder.INSTANCE.encode("text", null));
        assertEquals("Couldn't find encoder for type java.lang.String", proto.getMessage());
    }

    @Test
    public void heartBeatCallableStoresAHeartBeat() throws Exception {
        DefaultHeartBeatController controller = new DefaultHeartBeatController();
        // call returns null. Its effect is a stored heart beat, which makes the header non-empty.
        assertNull(new HeartBeatCallable(controller).call());
        assertFalse(controller.getHeartBeatsHeader().getResult().isEmpty());
    }
}
