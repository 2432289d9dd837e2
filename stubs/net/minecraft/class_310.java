// Stand-in for Minecraft's client: runs tasks and shows the current screen.
package net.minecraft;

public class class_310 {
    public class_437 currentScreen;

    public void method_63588(Runnable task) {
        task.run();
    }

    public void method_29970(class_437 screen) {
        currentScreen = screen;
        System.out.println(screen);
    }
}
