/*
 * Patches selected client classes as they load, either by inserting a guard at the start of a
 * method or by rerouting static calls to a hook class. The static initializer fills two maps keyed
 * by the dotted class name; transform looks up the incoming class in them and parses it into an
 * ASM tree. It then applies each method hook through find and inject and each call rewrite through
 * redirectCalls. It writes the class back only if at least one change landed.
 */
package dev.rift.client.asm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Injects guards at the start of selected Minecraft methods. Each hook calls
 * {@code RiftHooks.*} and, when it returns true, skips the method's work.
 * Also redirects selected static calls to the hook class.
 *
 * Every injection is wrapped in try/catch. If anything fails the class is
 * left untouched and the feature silently does nothing - a broken
 * transformer must never crash the game.
 */
public class RiftTransformer implements IClassTransformer {

    private static final Logger LOG = LogManager.getLogger("RiftClient-ASM");

    /**
     * Internal name with slashes, because it is placed directly as the owner of the generated
     * invoke instructions.
     */
    private static final String HOOKS = "dev/rift/client/hooks/RiftHooks";

    /**
     * One method guard: which method to patch, which static RiftHooks method to call, and how to
     * return early when that call vetoes the method.
     */
    private static final class Hook {
        /**
         * The target method matches by either name plus the exact desc; hookName and hookDesc name
         * the static method in HOOKS.
         */
        final String srgName, mcpName, desc;
        final String hookName, hookDesc;
        // Locals carrying hook arguments, in order, passed to the hook
        // method. Instance hooks may pass the receiver (slot 0).
        final int[] argLocals;
        // Opcode returned when vetoed, plus an optional constant pushed
        // before it (-1 means no constant is pushed).
        final int returnOpcode, returnConst;
        /**
         * When true, the hook supplies the return value instead of a boolean veto; see inject.
         */
        final boolean valueHook;

        Hook(String srg, String mcp, String desc,
                String hookName, String hookDesc,
                int[] argLocals, int returnOpcode, int returnConst,
                boolean valueHook) {
            this.srgName = srg; this.mcpName = mcp; this.desc = desc;
            this.hookName = hookName; this.hookDesc = hookDesc;
            this.argLocals = argLocals;
            this.returnOpcode = returnOpcode; this.returnConst = returnConst;
            this.valueHook = valueHook;
        }
    }

    // Call-site swap: static calls to owner.name(desc) inside the target
    // class are redirected to the method of the same descriptor in the
    // hook class.
    private static final class Redirect {
        /**
         * The call site matches on owner, name and desc. Only owner and name are rewritten, to
         * HOOKS and hookName.
         */
        final String owner, name, desc;
        final String hookName;

        Redirect(String owner, String name, String desc, String hookName) {
            this.owner = owner; this.name = name; this.desc = desc;
            this.hookName = hookName;
        }
    }

    /**
     * Keyed by the dotted transformedName. Filled only in the static initializer and only read
     * afterward by transform.
     */
    private static final Map<String, List<Hook>> HOOKS_BY_CLASS = new HashMap<>();
    private static final Map<String, List<Redirect>> REDIRECTS_BY_CLASS = new HashMap<>();

    static {
        // Add one entry here per cancelable feature. Guard method returns
        // boolean: true means "skip the original body".
        add(
            "net.minecraft.client.Minecraft", new Hook(
                "func_71352_k",
                "toggleFullscreen", "()V",
                "onToggleFullscreen", "()Z",
                new int[0], Opcodes.RETURN, -1, false
            )
        );
        // Value hook: it returns with IRETURN, so a non-negative result from framerateOverride becomes the
        // return value of getLimitFramerate.
        add(
            "net.minecraft.client.Minecraft", new Hook(
                "func_90020_K",
                "getLimitFramerate", "()I",
                "framerateOverride", "()I",
                new int[0], Opcodes.IRETURN, -1, true
            )
        );
        add(
            "net.minecraft.client.renderer.EntityRenderer", new Hook(
                "func_78482_e",
                "hurtCameraEffect", "(F)V",
                "onHurtCamera", "(F)Z",
                new int[]{1}, Opcodes.RETURN, -1, false
            )
        );
        // returnConst ICONST_0 is pushed as an instruction before IRETURN, as in the WorldClient entry
        // below, so a vetoed call returns false.
        add(
            "net.minecraft.client.renderer.entity.RenderManager", new Hook(
                "func_147936_a",
                "renderEntityStatic", "(Lnet/minecraft/entity/Entity;FZ)Z",
                "shouldSkipEntity", "(Lnet/minecraft/entity/Entity;)Z",
                new int[]{1}, Opcodes.IRETURN, Opcodes.ICONST_0, false
            )
        );
        add(
            "net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher", new Hook(
                "func_180546_a",
                "renderTileEntity", "(Lnet/minecraft/tileentity/TileEntity;FI)V",
                "shouldSkipTileEntity", "(Lnet/minecraft/tileentity/TileEntity;)Z",
                new int[]{1}, Opcodes.RETURN, -1, false
            )
        );
        // Slot 0 passes the EffectRenderer receiver, matching the first parameter of hookDesc.
        add(
            "net.minecraft.client.particle.EffectRenderer", new Hook(
                "func_78873_a",
                "addEffect", "(Lnet/minecraft/client/particle/EntityFX;)V",
                "shouldDropParticle",
                "(Lnet/minecraft/client/particle/EffectRenderer;Lnet/minecraft/client/particle/EntityFX;)Z",
                new int[]{0, 1}, Opcodes.RETURN, -1, false
            )
        );
        add(
            "net.minecraft.client.gui.GuiIngame", new Hook(
                "func_180475_a",
                "renderScoreboard",
                "(Lnet/minecraft/scoreboard/ScoreObjective;Lnet/minecraft/client/gui/ScaledResolution;)V",
                "renderScoreboard", "(Lnet/minecraft/scoreboard/ScoreObjective;Lnet/minecraft/client/gui/ScaledResolution;)Z",
                new int[]{1, 2}, Opcodes.RETURN, -1, false
            )
        );
        // Passes the chunk (local 0) and the boolean parameter (local 3).
        add(
            "net.minecraft.world.chunk.Chunk", new Hook(
                "func_177439_a",
                "fillChunk", "([BIZ)V",
                "onChunkData", "(Lnet/minecraft/world/chunk/Chunk;Z)Z",
                new int[]{0, 3}, Opcodes.RETURN, -1, false
            )
        );
        // Locals 1/2 are the BlockPos/IBlockState parameters; a vetoed
        // call returns false.
        add(
            "net.minecraft.client.multiplayer.WorldClient", new Hook(
                "func_180503_b",
                "invalidateRegionAndSetBlock",
                "(Lnet/minecraft/util/BlockPos;Lnet/minecraft/block/state/IBlockState;)Z",
                "onBlockChange",
                "(Lnet/minecraft/util/BlockPos;Lnet/minecraft/block/state/IBlockState;)Z",
                new int[]{1, 2}, Opcodes.IRETURN, Opcodes.ICONST_0, false
            )
        );

        // Every gluPerspective call site in EntityRenderer is redirected
        // to RiftHooks.gluPerspective.
        redirect(
            "net.minecraft.client.renderer.EntityRenderer", new Redirect(
                "org/lwjgl/util/glu/Project", "gluPerspective", "(FFFF)V", "gluPerspective"
            )
        );
    }

    /**
     * Gets or creates the class's list, so several redirects can target one class and are applied
     * in the order they were added.
     */
    private static void redirect(String cls, Redirect redirect) {
        List<Redirect> list = REDIRECTS_BY_CLASS.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            REDIRECTS_BY_CLASS.put(cls, list);
        }
        list.add(redirect);
    }

    /**
     * Same get-or-create pattern as redirect; hooks on one class are injected in insertion order.
     */
    private static void add(String cls, Hook hook) {
        List<Hook> list = HOOKS_BY_CLASS.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            HOOKS_BY_CLASS.put(cls, list);
        }
        list.add(hook);
    }

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // No bytes means there is nothing to patch, so null passes through.
        if (basicClass == null) return null;
        List<Hook> hooks = HOOKS_BY_CLASS.get(transformedName);
        List<Redirect> redirects = REDIRECTS_BY_CLASS.get(transformedName);
        // Classes with no entries come back as the same array, without being parsed.
        if (hooks == null && redirects == null) return basicClass;
        try {
            ClassNode node = new ClassNode();
            // EXPAND_FRAMES keeps every existing frame uncompressed, so the full F_NEW frame that
            // inject may add sits among frames of the same kind.
            new ClassReader(basicClass).accept(node, ClassReader.EXPAND_FRAMES);
            int applied = 0;
            int total = 0;
            if (hooks != null) {
                total += hooks.size();
                for (Hook hook : hooks) {
                    // A missing method is only logged, and the class's other hooks still run.
                    MethodNode method = find(node, hook);
                    if (method == null) {
                        LOG.warn(
                            "Rift hook {} skipped: {}.{}{} not found",
                            hook.hookName, transformedName, hook.mcpName, hook.desc
                        );
                        continue;
                    }
                    inject(node, method, hook);
                    applied++;
                }
            }
            if (redirects != null) {
                total += redirects.size();
                for (Redirect redirect : redirects) {
                    // A redirect that matched no call site does not count as applied.
                    int calls = redirectCalls(node, redirect);
                    if (calls == 0) {
                        LOG.warn(
                            "Rift redirect {} skipped: no calls to {}.{} in {}",
                            redirect.hookName, redirect.owner, redirect.name, transformedName
                        );
                    } else {
                        LOG.info("Rift redirect {}: {} call(s) in {}", redirect.hookName, calls, transformedName);
                        applied++;
                    }
                }
            }
            // If nothing changed, the original bytes are returned instead of a rewritten copy.
            if (applied == 0) return basicClass;
            // COMPUTE_MAXS only recomputes stack and local sizes. Frames are written as they stand
            // in the tree, which is why inject supplies its own frame.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            LOG.info("Rift hooks applied to {} ({}/{})", transformedName, applied, total);
            return writer.toByteArray();
        } catch (Throwable t) {
            LOG.error("Rift hook injection failed for " + transformedName + ", leaving class untouched", t);
            return basicClass;
        }
    }

    /**
     * Scans every method of the class and rewrites matching INVOKESTATIC calls in place, returning
     * how many it changed.
     */
    private static int redirectCalls(ClassNode node, Redirect redirect) {
        int n = 0;
        for (Object o : node.methods) {
            MethodNode m = (MethodNode) o;
            AbstractInsnNode insn = m.instructions.getFirst();
            while (insn != null) {
                if (insn.getOpcode() == Opcodes.INVOKESTATIC && insn instanceof MethodInsnNode) {
                    MethodInsnNode call = (MethodInsnNode) insn;
                    // The opcode and desc stay as they are, so the hook method must be static and
                    // have the identical descriptor, (FFFF)V for gluPerspective.
                    if (call.owner.equals(redirect.owner) && call.name.equals(redirect.name) && call.desc.equals(redirect.desc)) {
                        call.owner = HOOKS;
                        call.name = redirect.hookName;
                        n++;
                    }
                }
                insn = insn.getNext();
            }
        }
        return n;
    }

    /**
     * Returns the first method whose name is either the srg or the mcp name and whose desc matches
     * exactly, or null.
     */
    private static MethodNode find(ClassNode node, Hook hook) {
        Iterator<?> iterator = node.methods.iterator();
        while (iterator.hasNext()) {
            MethodNode m = (MethodNode) iterator.next();
            if ((m.name.equals(hook.srgName) || m.name.equals(hook.mcpName)) && m.desc.equals(hook.desc)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Builds the guard in a separate list and then puts it in front of the method's existing first
     * instruction, so it runs before the original body. The cont label marks where the original
     * code resumes.
     */
    private static void inject(ClassNode owner, MethodNode method, Hook hook) {
        boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
        Type[] params = Type.getArgumentTypes(method.desc);

        InsnList list = new InsnList();
        // Forward the method's parameter locals to the static hook. Each
        // load uses the local's signature type. Instance hooks may pass
        // the receiver (slot 0).
        for (int local : hook.argLocals) {
            Type type;
            // The receiver is typed as the owning class, which yields ALOAD.
            if (local == 0 && !isStatic) {
                type = Type.getObjectType(owner.name);
            } else {
                type = typeOfLocal(params, isStatic, local);
            }
            // getOpcode turns ILOAD into the matching load. For example, local 1 of
            // hurtCameraEffect (F)V is a float and gets FLOAD, and an object parameter gets ALOAD.
            list.add(new VarInsnNode(type.getOpcode(Opcodes.ILOAD), local));
        }
        LabelNode cont = new LabelNode();
        if (hook.valueHook) {
            // if (RiftHooks.hook() >= 0) return RiftHooks.hook();
            list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook.hookName, hook.hookDesc, false));
            // IFLT consumes the first result. A negative value jumps to the original body;
            // otherwise the hook is called again and its result is returned by returnOpcode.
            list.add(new JumpInsnNode(Opcodes.IFLT, cont));
            list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook.hookName, hook.hookDesc, false));
            list.add(new InsnNode(hook.returnOpcode));
        } else {
            list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook.hookName, hook.hookDesc, false));
            // A result of 0 (false) jumps to cont and runs the original body; true falls through
            // to the early return.
            list.add(new JumpInsnNode(Opcodes.IFEQ, cont));
            // Void targets use -1 and RETURN, so nothing is pushed; boolean targets push
            // their constant first.
            if (hook.returnConst >= 0) list.add(new InsnNode(hook.returnConst));
            list.add(new InsnNode(hook.returnOpcode));
        }
        // The cont label must follow the early return so that both branches of the jump have a
        // valid target.
        list.add(cont);

        // Frames are not recomputed on write, so the new jump target needs
        // a frame describing the method's entry state, unless the method
        // already starts with one.
        if (!startsWithFrame(method)) {
            list.add(initialFrame(owner, method, params, isStatic));
        }
        // insert with no anchor places the list at the very start of the method.
        method.instructions.insert(list);
    }

    /**
     * Reports whether a FrameNode appears before the first real instruction, meaning the method's
     * entry point already carries a frame.
     */
    private static boolean startsWithFrame(MethodNode method) {
        AbstractInsnNode insn = method.instructions.getFirst();
        while (insn != null) {
            if (insn instanceof FrameNode) return true;
            // Labels and line-number nodes report opcode -1, so they are stepped over.
            if (insn.getOpcode() >= 0) return false; // hit first instruction without a frame
            insn = insn.getNext();
        }
        return false;
    }

    /**
     * Builds a full frame of the method's entry state: receiver, then parameters, with an empty
     * stack. For example, instance hurtCameraEffect (F)V gives locals [owner.name, FLOAT].
     */
    private static FrameNode initialFrame(ClassNode owner, MethodNode method, Type[] params, boolean isStatic) {
        List<Object> locals = new ArrayList<>();
        // In a constructor, this stays uninitialized until the super call, so the verifier type is
        // UNINITIALIZED_THIS rather than the class.
        if (!isStatic) locals.add(method.name.equals("<init>") ? Opcodes.UNINITIALIZED_THIS : owner.name);
        for (Type t : params) {
            switch (t.getSort()) {
                case Type.BOOLEAN:
                case Type.CHAR:
                case Type.BYTE:
                case Type.SHORT:
                case Type.INT:
                    // The verifier treats boolean, char, byte, short and int all as INTEGER.
                    locals.add(Opcodes.INTEGER);
                    break;
                case Type.FLOAT:
                    locals.add(Opcodes.FLOAT);
                    break;
                case Type.LONG:
                    // In ASM frames, a long or double is one entry even though it occupies two
                    // local slots.
                    locals.add(Opcodes.LONG);
                    break;
                case Type.DOUBLE:
                    locals.add(Opcodes.DOUBLE);
                    break;
                case Type.ARRAY:
                    // Arrays are named by their descriptor and objects by their internal name, as
                    // frame entries require.
                    locals.add(t.getDescriptor());
                    break;
                default:
                    locals.add(t.getInternalName());
                    break;
            }
        }
        return new FrameNode(Opcodes.F_NEW, locals.size(), locals.toArray(), 0, new Object[0]);
    }

    private static Type typeOfLocal(Type[] params, boolean isStatic, int local) {
        int index = isStatic ? 0 : 1;
        for (Type param : params) {
            if (index == local) return param;
            index += param.getSize();
        }
        // Reached when local lands past the last parameter or on the second slot of a long or
        // double. transform catches it and leaves the class unchanged.
        throw new IllegalArgumentException("No parameter at local " + local);
    }
}
