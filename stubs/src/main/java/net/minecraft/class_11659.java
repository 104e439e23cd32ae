// Stand-in for Minecraft's class_11659 (render command collector): keeps the pose of each item submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_11659 {
    public final List<Matrix4f> items = new ArrayList<>();
}
