package com.common.ui.chooser;

import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.ui.widgets.IndeterminateProgressDialog;
import com.ui.widgets.ListDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Lists the classes found in the jar files and class directories of a class source and lets the
 * user pick one. The dialog is built by refreshList(), so subclasses call it once their key prefix,
 * which is the dialog's help topic, is set.
 */
public abstract class ClassChooser extends ListDialog<ClassChoice> {
    private static final int DIALOG_WIDTH = 500;
    private static final int DIALOG_HEIGHT = 400;

    protected ClassChooser(BaseFrame owner) {
        super(owner, null, null, null, DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    protected ClassChooser(BaseDialog2 owner) {
        super(owner, null, null, null, DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    /** Whether OK may close the dialog with no class selected, giving null. */
    protected abstract boolean allowsNoSelection();

    protected abstract String getKeyPrefix();

    /** Called on OK; false keeps the dialog open. */
    protected abstract boolean validateSelection();

    /**
     * Searches the source for classes, only those with a public static void main(String[]) when
     * mainOnly is set, shows them in the given model and returns the chosen one, or null when the
     * dialog is cancelled.
     */
    public ClassChoice chooseClass(ClassSource source, ClassListModel model, String title, String label, boolean mainOnly) {
        final List<ClassChoice> found = new ArrayList<ClassChoice>();
        IndeterminateProgressDialog progress = IndeterminateProgressDialog.create(getParentWindow(),
                () -> found.addAll(findClasses(source, mainOnly)), "Searching the class path ...", title);
        // Blocks until the search has ended, so found is complete on the next line.
        progress.setVisible(true);
        progress.dispose();
        // The model is filled here, on the event thread, after the search has ended.
        model.clear();
        model.addAll(found);
        getList().setModel(model);
        setTitle(title);
        setLabelText(label);
        setVisible(true);
        // A cancelled dialog gives null even when a row is selected.
        return isCanceled() ? null : getSelectedItem();
    }

    protected void refreshList() {
        buildDialog();
    }

    @Override
    protected boolean isAutoLoad() {
        // False leaves filling the list to chooseClass.
        return false;
    }

    @Override
    protected String getResourceKey() {
        return getKeyPrefix();
    }

    @Override
    protected void confirm() {
        // OK closes only if the subclass accepts and a class is selected, or if having no
        // selection is allowed.
        if (validateSelection() && (allowsNoSelection() || getSelectedItem() != null))
            super.confirm();
    }

    /**
     * Classes are loaded without running their static initialisers. Entries that cannot be read,
     * and classes that cannot be loaded, are left out.
     */
    private static List<ClassChoice> findClasses(ClassSource source, boolean mainOnly) {
        List<URL> urls = new ArrayList<URL>();
        // A TreeSet sorts the names and drops duplicates, so a class present in two entries is
        // listed once.
        Set<String> names = new TreeSet<String>();
        for (ClassSource.Entry entry : source.getItems()) {
            File file = new File(entry.getPath());
            try {
                // The entry joins the loader's path before it is read, so it stays there even if
                // reading fails.
                urls.add(file.toURI().toURL());
                if (file.isDirectory()) {
                    try (Stream<Path> paths = Files.walk(file.toPath())) {
                        // Names are made relative and use '/', like jar entries: dir/com/x/A.class
                        // becomes com/x/A.class. Folders are added too and are dropped later by
                        // the .class test.
                        paths.forEach(p -> names.add(file.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else {
                    try (JarFile jar = new JarFile(file)) {
                        Collections.list(jar.entries()).forEach(e -> names.add(e.getName()));
                    }
                }
            } catch (IOException e) {
                // an unreadable entry adds no classes
            }
        }
        List<ClassChoice> result = new ArrayList<ClassChoice>();
        // With the platform loader as parent, the program's own classes are not found in place of
        // the searched ones.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            for (String name : names) {
                // com/x/A.class becomes com.x.A; a nested com/x/A$B.class stays in as com.x.A$B.
                String className = name.replace('/', '.').replaceFirst("\\.class$", "");
                if (name.endsWith(".class") && (!mainOnly || hasMain(loader, className)))
                    result.add(new ClassChoice(className));
            }
        } catch (IOException e) {
            // closing the loader failed; the classes found are kept
        }
        return result;
    }

    private static boolean hasMain(ClassLoader loader, String className) {
        try {
            // false loads the class without initialising it, so its static code never runs.
            Class<?> c = Class.forName(className, false, loader);
            Method main = c.getMethod("main", String[].class);
            // getMethod finds only public methods, so this also requires a public class and a
            // static void method.
            return Modifier.isPublic(c.getModifiers()) && Modifier.isStatic(main.getModifiers())
                    && main.getReturnType() == void.class;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }
}
