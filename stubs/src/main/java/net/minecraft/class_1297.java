// Stand-in for Minecraft's class_1297 (an entity): position, rotation, velocity, size and simple gravity.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected final class_1937 level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected String name;
    protected float width, height, eyeHeight;
    private double x, y, z;
    public double field_6014, field_6036, field_5969; // position at the start of the tick
    private float yaw, pitch, prevYaw, prevPitch, headYaw;
    private class_243 velocity = new class_243(0, 0, 0);
    public boolean onGround, inWater, swimming, sneaking, sprinting, invisible;
    public class_1297 vehicle;
    private class_5529 removed;

    public class_1297(class_1937 level, String name, float width, float height) {
        this.level = level;
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = height * 0.85f;
    }

    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
    public class_2338 method_24515() { return class_2338.of(x, y, z); }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public float method_17681() { return width; }
    public float method_17682() { return height; }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5719(class_1297 o) {
        method_5814(o.x, o.y, o.z);
        field_6014 = x; field_6036 = y; field_5969 = z;
        yaw = prevYaw = o.yaw;
        pitch = prevPitch = o.pitch;
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public float method_5705(float pt) { return prevYaw + (yaw - prevYaw) * pt; }
    public float method_5695(float pt) { return prevPitch + (pitch - prevPitch) * pt; }
    public float method_5791() { return headYaw; }
    public void method_5847(float headYaw) { this.headYaw = headYaw; }
    public class_2350 method_5735() { return class_2350.fromYaw(yaw); }

    // Mouse turning: 0.15 degrees per unit, pitch kept within -90..90.
    public void method_5872(double dx, double dy) {
        yaw += (float) dx * 0.15f;
        pitch = class_3532.method_15363(pitch + (float) dy * 0.15f, -90f, 90f);
    }

    public class_243 method_18798() { return velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }

    public boolean method_24828() { return onGround; }
    public boolean method_5799() { return inWater; }
    public boolean method_5681() { return swimming; }
    public boolean method_5765() { return vehicle != null; }
    public boolean method_5767() { return invisible; }
    public boolean method_5715() { return sneaking; }
    public boolean method_18276() { return sneaking; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 o) { return method_5649(o.x, o.y, o.z); }
    public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }

    public boolean method_5805() { return removed == null; }
    public void remove(class_5529 reason) { removed = reason; }

    // One game tick: remember the old position, move by the velocity, fall onto the ground.
    public void tick() {
        field_6014 = x; field_6036 = y; field_5969 = z;
        prevYaw = yaw;
        prevPitch = pitch;
        double vx = velocity.field_1352, vy = velocity.field_1351, vz = velocity.field_1350;
        x += vx; y += vy; z += vz;
        // The only collision is landing on the height from method_8624 for the feet column; walls
        // and ceilings never stop movement here, unlike Minecraft's block collision.
        int ground = level.method_8624(class_2902.class_2903.field_13202, method_31477(), method_31479());
        onGround = y <= ground && vy <= 0;
        if (onGround) {
            y = ground;
            vy = 0;
        } else {
            vy = (vy - 0.08) * 0.98;
        }
        double drag = onGround ? 0.6 : 0.91;
        velocity = new class_243(vx * drag, vy, vz * drag);
    }

    public enum class_5529 {
        field_26999
    }
}
