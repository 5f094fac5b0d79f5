/*
 * Finds every concrete GPUImageFilter class in the two compiled filter packages, skipping filter
 * groups, and builds one of each by reflection. It collects their vertex and fragment shader
 * sources without duplicates. Each distinct source is written to a temporary file behind a
 * #version 100 line and checked by the external glslangValidator program, which must be on the
 * PATH. Failures are gathered with the validator's output and compared with an empty list at the
 * end, so one run reports every broken shader.
 */
package com.norvonia.glitchapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Compiles the GLSL of every filter class in GpuFilter/ and GpuFilters/ with glslangValidator, as
 * GLSL ES 1.00: a broken shader breaks its screen on a phone, so it fails the build here.
 */
@RunWith(RobolectricTestRunner.class)
public class ShaderTest {

    @Test
    public void everyFilterShaderCompiles() throws Exception {
        // Insertion-ordered sets: a source that several filters share is compiled once, and
        // failures come out in the order they were found.
        Set<String> vertex = new LinkedHashSet<>();
        Set<String> fragment = new LinkedHashSet<>();
        int filters = 0;
        for (String pkg : new String[]{"GpuFilter", "GpuFilters"}) {
            // The path is relative to the working directory, so the test needs the compiled
            // classes under target/classes of the project it runs from.
            File dir = new File("target/classes/com/norvonia/glitchapp/" + pkg);
            for (String name : dir.list()) {
                // Skips non-class files and nested or anonymous classes, whose names contain $.
                if (!name.endsWith(".class") || name.contains("$")) continue;
                Class<?> type = Class.forName("com.norvonia.glitchapp." + pkg + "." + name.replace(".class", ""));
                // Groups are skipped because they combine other filters, and abstract classes
                // cannot be instantiated.
                if (!GPUImageFilter.class.isAssignableFrom(type) || GPUImageFilterGroup.class.isAssignableFrom(type)
                        || Modifier.isAbstract(type.getModifiers())) continue;
                GPUImageFilter filter = create(type);
                vertex.add(ReflectionHelpers.getField(filter, "vertexShader"));
                String source = ReflectionHelpers.getField(filter, "fragmentShader");
                // A base class given its fragment shader by its caller (here the "r" passed in) holds none.
                if (!source.equals("r")) fragment.add(source);
                filters++;
            }
        }
        // Keeps a wrong or empty folder from passing the test with nothing checked.
        assertTrue(filters > 20);
        List<String> failures = new ArrayList<>();
        for (String source : vertex) compile(source, ".vert", failures);
        for (String source : fragment) compile(source, ".frag", failures);
        // Comparing with an empty list prints every collected failure in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }

    private static GPUImageFilter create(Class<?> type) throws Exception {
        Constructor<?>[] constructors = type.getConstructors();
        // Sorted by parameter count; the loop returns on its first pass, so only the constructor
        // with the fewest parameters is used.
        Arrays.sort(constructors, Comparator.comparingInt(Constructor::getParameterCount));
        for (Constructor<?> constructor : constructors) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                // Dummy arguments by parameter type: "r" for String, zero for float and int, and
                // the application for anything else, such as a Context.
                args[i] = params[i] == String.class ? "r"
                        : params[i] == float.class ? 0f
                        : params[i] == int.class ? 0
                        : Fixtures.app();
            }
            return (GPUImageFilter) constructor.newInstance(args);
        }
        // Reached only when the array is empty, since getConstructors lists only public
        // constructors.
        throw new AssertionError(type + " has no public constructor");
    }

    private static void compile(String source, String suffix, List<String> failures) throws Exception {
        File file = File.createTempFile("shader", suffix);
        // glslangValidator takes the language version from this first line; 100 selects GLSL ES
        // 1.00.
        Files.write(file.toPath(), ("#version 100\n" + source).getBytes(StandardCharsets.UTF_8));
        // redirectErrorStream merges the error output into the stream read below, so messages from
        // both end up in the failure.
        Process process = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit code marks a failed compile, and the source is added so the failure
        // shows what was compiled.
        if (process.waitFor() != 0) failures.add(output + "\n" + source);
        file.delete();
    }
}
