package io.toro.coder.filesystem.resources;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * The kinds of resources in an instance project. A project named after a configured instance holds
 * packages (its folders); the folder core is the core package, which is read-only. A package's
 * code and groovy folders hold package folders and source files.
 */
public final class CoderResourceUtil {

    private static final String CORE = "core";
    private static final String CODE = "code";
    private static final String GROOVY = "groovy";

    /** Looked up on first use; label providers and sorters ask for every element. */
    private static IntegrateInstanceStore instanceStore;

    private CoderResourceUtil() {
    }

    public static boolean isIntegrateInstanceProject(IResource resource) {
        if (instanceStore == null) {
            instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
        }
        // The store must be registered before the first call. A project counts only while an
        // instance of exactly its name is configured.
        return resource != null && resource.getType() == IResource.PROJECT &&
                instanceStore.getInstanceByName(resource.getName()).isPresent();
    }

    /** True for an instance project and everything in it. */
    public static boolean isCoderResource(IResource resource) {
        // The workspace root has no project and never counts.
        return resource != null && resource.getProject() != null && isIntegrateInstanceProject(resource.getProject());
    }

    public static boolean isIntegratePackage(IResource resource) {
        // Package level means a folder directly in the instance project, for example "orders".
        return isPackageLevel(resource) && !CORE.equals(resource.getName());
    }

    public static boolean isIntegrateCorePackage(IResource resource) {
        return isPackageLevel(resource) && CORE.equals(resource.getName());
    }

    /** True below the core package. */
    public static boolean isIntegrateCorePackageResource(IResource resource) {
        IPath path = getPackagePath(resource);
        // Segment 0 is the package name. More than one segment leaves out the core folder itself:
        // "core/code/A.java" has three segments and counts, "core" does not.
        return path != null && path.segmentCount() > 1 && CORE.equals(path.segment(0));
    }

    public static boolean isCodeFolder(IResource resource) {
        return isSourceFolder(resource, CODE);
    }

    public static boolean isGroovyFolder(IResource resource) {
        return isSourceFolder(resource, GROOVY);
    }

    public static boolean isCodePackageFolder(IResource resource) {
        return isBelowSourceFolder(resource, CODE, IResource.FOLDER, null);
    }

    public static boolean isGroovyPackageFolder(IResource resource) {
        return isBelowSourceFolder(resource, GROOVY, IResource.FOLDER, null);
    }

    public static boolean isCodeFile(IResource resource) {
        return isBelowSourceFolder(resource, CODE, IResource.FILE, "java");
    }

    public static boolean isGroovyFile(IResource resource) {
        return isBelowSourceFolder(resource, GROOVY, IResource.FILE, "groovy");
    }

    private static boolean isPackageLevel(IResource resource) {
        IPath path = getPackagePath(resource);
        // Exactly one segment: "orders" counts, "orders/code" does not.
        return path != null && path.segmentCount() == 1 && resource.getType() == IResource.FOLDER;
    }

    /** The folder named sourceFolder directly in a package, the core package included. */
    private static boolean isSourceFolder(IResource resource, String sourceFolder) {
        IPath path = getPackagePath(resource);
        // Exactly two segments with the given second one, for example "orders/code" or
        // "core/groovy".
        return path != null && path.segmentCount() == 2 && sourceFolder.equals(path.segment(1)) &&
                resource.getType() == IResource.FOLDER;
    }

    private static boolean isBelowSourceFolder(IResource resource, String sourceFolder, int type, String extension) {
        IPath path = getPackagePath(resource);
        // Three or more segments means any depth below the source folder, such as
        // "orders/code/a/B.java". A null extension accepts any name; otherwise the extension must
        // match exactly, case included.
        return path != null && path.segmentCount() > 2 && sourceFolder.equals(path.segment(1)) &&
                resource.getType() == type && (extension == null || extension.equals(resource.getFileExtension()));
    }

    /** The path relative to the instance project, or null outside of instance projects. */
    private static IPath getPackagePath(IResource resource) {
        // Every check goes through here, so nothing outside an instance project matches. The
        // project itself has a path of zero segments.
        return isCoderResource(resource) ? resource.getProjectRelativePath() : null;
    }

}
