/*
 * Produces a patched copy of a framework jar in one pass. main first skips the run when the output
 * is at least as new as every input. Otherwise it compiles every .java file under the source
 * directory against the input jar, copies the jar to a temporary sibling and opens that copy as a
 * zip file system. Each compiled class is read with ASM; one declaring a String constant TARGET
 * has its members merged by mixIn into the ClassNode of the named jar class, and nested classes
 * whose outer class lives only in the jar get InnerClasses entries on both sides. The targets map
 * holds each changed jar class, so several helpers for one target build up a single node that is
 * written once at the end; the temporary copy replaces the output only after its file system is
 * closed.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.ToolProvider;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InnerClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Build step (run by Maven in generate-sources): writes a copy of the android-all jar with the
 * device vendor's framework members added, for javac and for Robolectric (offline dependency dir).
 *
 * <p>Sources under stubs/framework are compiled against the jar. A class there with a constant
 * {@code TARGET} (a framework class name) adds its members to that class:
 * a static method whose first parameter is the target becomes an instance method of the target,
 * any other static method a static one (both call the method here); a static field becomes a
 * static field of the target set at the end of its static initializer; an instance field is added
 * as it is; {@code staticInit()} runs at the end of the target's static initializer.
 * Other classes are added to the jar; {@code Outer$Inner} becomes a member class of {@code Outer}.
 *
 * <p>Usage: java -cp asm.jar:asm-tree.jar FrameworkPatch.java android-all.jar stubs/framework work-dir out.jar
 */
public class FrameworkPatch {

    public static void main(String[] args) throws Exception {
        Path inJar = Path.of(args[0]);
        Path srcDir = Path.of(args[1]);
        Path classesDir = Path.of(args[2]).resolve("classes");
        Path outJar = Path.of(args[3]);
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(srcDir)) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        // isNewer uses a strict comparison, so equal timestamps count as up to date. The third
        // input is the location this class was loaded from, so editing the build step itself also
        // forces a rebuild.
        if (Files.exists(outJar) && isNewer(outJar, sources) && isNewer(outJar, List.of(inJar, Path.of(
                FrameworkPatch.class.getProtectionDomain().getCodeSource().getLocation().toURI())))) {
            System.out.println("FrameworkPatch: " + outJar + " is up to date");
            return;
        }

        // The classes folder is wiped on each real run, so classes from deleted sources do not
        // reach the jar.
        deleteTree(classesDir);
        Files.createDirectories(classesDir);
        // --release 17 fixes the class-file level and API. The input jar is the only classpath, so
        // sources can reference framework classes but no other library.
        List<String> javac = new ArrayList<>(List.of("--release", "17", "-nowarn", "-cp", inJar.toString(),
                "-d", classesDir.toString()));
        sources.forEach(p -> javac.add(p.toString()));
        // Null streams send javac's diagnostics to standard error. A nonzero result stops the run
        // before the output jar is touched.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("stubs/framework does not compile");
        }

        // Both maps are TreeMaps keyed by internal class name, so entries are written in sorted
        // order on every run. targets holds one mutable ClassNode per jar class being changed.
        Map<String, byte[]> added = new TreeMap<>();
        Map<String, ClassNode> targets = new TreeMap<>();
        Files.createDirectories(outJar.getParent());
        // Working on a copy leaves the existing output intact if a later step throws.
        // REPLACE_EXISTING discards a temporary left by an earlier failed run.
        Path tmp = outJar.resolveSibling(outJar.getFileName() + ".tmp");
        Files.copy(inJar, tmp, StandardCopyOption.REPLACE_EXISTING);
        // The jar: URI opens the copy as a zip file system. Writes through it reach the file when
        // the try block closes it, which must happen before the move below.
        try (FileSystem jar = FileSystems.newFileSystem(URI.create("jar:" + tmp.toUri()), Map.of())) {
            List<Path> classFiles;
            try (Stream<Path> walk = Files.walk(classesDir)) {
                classFiles = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classFiles) {
                byte[] bytes = Files.readAllBytes(file);
                ClassNode helper = read(bytes);
                String target = targetOf(helper);
                if (target != null) {
                    // computeIfAbsent reads each jar class once, so two helpers with the same
                    // TARGET mix into the same node. A target missing from the jar throws from
                    // read.
                    ClassNode node = targets.computeIfAbsent(target, t -> read(jar, t));
                    mixIn(helper, node);
                }
                // For a class named android/os/Foo$Bar, dollar is the index of the last $, outer
                // is android/os/Foo and the simple name is Bar. A name with no $ gives a null
                // outer.
                int dollar = helper.name.lastIndexOf('$');
                String outer = dollar < 0 ? null : helper.name.substring(0, dollar);
                // The entry is added only when the outer class comes from the jar; if the outer
                // was compiled here too, javac already wrote matching InnerClasses entries into
                // both class files.
                if (outer != null && Files.exists(jar.getPath(outer + ".class"))
                        && !Files.exists(classesDir.resolve(outer + ".class"))) {
                    // ACC_SUPER is cleared because it is not an inner-class flag, and ACC_STATIC
                    // is set so the entry describes a static member class.
                    InnerClassNode inner = new InnerClassNode(helper.name, outer, helper.name.substring(dollar + 1),
                            (helper.access & ~Opcodes.ACC_SUPER) | Opcodes.ACC_STATIC);
                    helper.innerClasses.add(inner);
                    // Putting the outer into targets makes it be rewritten with the new entry. The
                    // helper is serialized again because its node changed.
                    targets.computeIfAbsent(outer, t -> read(jar, t)).innerClasses.add(inner);
                    bytes = write(helper);
                }
                // Every compiled class, helper or not, is copied into the jar under its own name.
                added.put(helper.name, bytes);
            }
            // Targets are serialized only here, after every helper has been merged, so each
            // changed jar class is written once with all its additions.
            for (ClassNode node : targets.values()) {
                added.put(node.name, write(node));
            }
            for (Map.Entry<String, byte[]> e : added.entrySet()) {
                Path p = jar.getPath(e.getKey() + ".class");
                // createDirectories covers packages the jar did not contain before; Files.write
                // replaces any existing entry.
                Files.createDirectories(p.getParent());
                Files.write(p, e.getValue());
            }
        }
        Files.move(tmp, outJar, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("FrameworkPatch: wrote " + outJar + " (" + added.size() + " classes added or changed)");
    }

    /**
     * Only a field with a constant value counts; ASM sets value for compile-time constants such as
     * TARGET = "android.view.View", which becomes the internal name android/view/View. A nested
     * target therefore has to be written with $, as in a.b.C$D.
     */
    private static String targetOf(ClassNode helper) {
        for (FieldNode f : helper.fields) {
            if (f.name.equals("TARGET") && f.value instanceof String) {
                return ((String) f.value).replace('.', '/');
            }
        }
        return null;
    }

    /**
     * Appends fields and forwarding methods to target and collects atStaticInit for the end of its
     * static initializer. Field copies are collected in field order and the staticInit calls after
     * them, so staticInit already sees the copied fields.
     */
    private static void mixIn(ClassNode helper, ClassNode target) {
        InsnList atStaticInit = new InsnList();
        Type targetType = Type.getObjectType(target.name);
        for (FieldNode f : helper.fields) {
            // TARGET itself and compiler-made synthetic fields are not carried over.
            if (f.name.equals("TARGET") || (f.access & Opcodes.ACC_SYNTHETIC) != 0) {
                continue;
            }
            if ((f.access & Opcodes.ACC_STATIC) != 0) {
                // The copy is public static final with no constant value, so its only assignment
                // is the PUTSTATIC added to the target's static initializer. The GETSTATIC before
                // it runs the helper's own static initializer first.
                target.fields.add(new FieldNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL,
                        f.name, f.desc, f.signature, null));
                atStaticInit.add(new FieldInsnNode(Opcodes.GETSTATIC, helper.name, f.name, f.desc));
                atStaticInit.add(new FieldInsnNode(Opcodes.PUTSTATIC, target.name, f.name, f.desc));
            } else {
                // Instance fields get no initial value and hold their type's default until code
                // sets them.
                target.fields.add(new FieldNode(Opcodes.ACC_PUBLIC, f.name, f.desc, f.signature, null));
            }
        }
        // Only non-private, non-synthetic static methods are exposed. Helper instance methods and
        // constructors are skipped, as is the helper's own static initializer.
        for (MethodNode m : helper.methods) {
            if ((m.access & Opcodes.ACC_STATIC) == 0 || (m.access & (Opcodes.ACC_PRIVATE | Opcodes.ACC_SYNTHETIC)) != 0
                    || m.name.equals("<clinit>")) {
                continue;
            }
            if (m.name.equals("staticInit")) {
                atStaticInit.add(new MethodInsnNode(Opcodes.INVOKESTATIC, helper.name, m.name, m.desc, false));
                continue;
            }
            Type[] params = Type.getArgumentTypes(m.desc);
            Type ret = Type.getReturnType(m.desc);
            // Example: with target android/view/View, static int f(View v, long x) has the
            // descriptor (Landroid/view/View;J)I. onInstance is true, own drops the first type,
            // and the new public instance method is f(J)I.
            boolean onInstance = params.length > 0 && params[0].equals(targetType);
            Type[] own = onInstance ? java.util.Arrays.copyOfRange(params, 1, params.length) : params;
            MethodNode added = new MethodNode(Opcodes.ACC_PUBLIC | (onInstance ? 0 : Opcodes.ACC_STATIC), m.name,
                    Type.getMethodDescriptor(ret, own), null, m.exceptions.toArray(new String[0]));
            // The wrapper loads every original parameter from slot 0 upward, so on an instance
            // method the receiver in slot 0 becomes the helper's first argument. For f above this
            // gives ALOAD 0, LLOAD 1 (a long takes two slots), INVOKESTATIC and IRETURN; a void
            // return maps to RETURN.
            int slot = 0;
            for (Type t : params) {
                added.instructions.add(new VarInsnNode(t.getOpcode(Opcodes.ILOAD), slot));
                slot += t.getSize();
            }
            added.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, helper.name, m.name, m.desc, false));
            added.instructions.add(new InsnNode(ret.getOpcode(Opcodes.IRETURN)));
            target.methods.add(added);
        }
        // If the target has no static initializer, one holding only RETURN is created, so the
        // collected code still runs once at class init.
        if (atStaticInit.size() > 0) {
            MethodNode clinit = target.methods.stream().filter(m -> m.name.equals("<clinit>")).findFirst().orElse(null);
            if (clinit == null) {
                clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
                clinit.instructions.add(new InsnNode(Opcodes.RETURN));
                target.methods.add(clinit);
            }
            // The walk is over an array copy because insertions change the list. A fresh clone
            // goes before each RETURN, since a static initializer can have several exits and an
            // instruction node can belong to only one list.
            for (var insn : clinit.instructions.toArray()) {
                if (insn.getOpcode() == Opcodes.RETURN) {
                    InsnList copy = new InsnList();
                    for (var i : atStaticInit.toArray()) {
                        copy.add(i.clone(null));
                    }
                    clinit.instructions.insertBefore(insn, copy);
                }
            }
        }
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /**
     * The entry name is the internal name plus .class; a missing entry becomes an
     * IllegalStateException naming the class.
     */
    private static ClassNode read(FileSystem jar, String name) {
        try (InputStream in = Files.newInputStream(jar.getPath(name + ".class"))) {
            return read(in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException("no class " + name + " in android-all", e);
        }
    }

    private static byte[] write(ClassNode node) {
        // COMPUTE_MAXS makes ASM work out max stack and locals for the wrappers and the grown
        // static initializer, which were built without them.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Returns true when no input is strictly newer than file; an empty list gives true, and a
     * missing path throws IOException.
     */
    private static boolean isNewer(Path file, List<Path> inputs) throws IOException {
        for (Path p : inputs) {
            if (Files.getLastModifiedTime(p).compareTo(Files.getLastModifiedTime(file)) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reverse order lists children before their parents (a/b/c, then a/b, then a), so each
     * directory is empty when it is deleted. A missing directory is left as is.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path p : walk.sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }
}
