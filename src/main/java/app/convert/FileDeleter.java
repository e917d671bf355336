/*
 * Deletes a directory tree during a file-tree walk and logs each removed path. Every visit returns
 * CONTINUE, so the walk goes on until a delete throws, and that ends it.
 */
package app.convert;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import app.common.CommonUtils;

public final class FileDeleter extends SimpleFileVisitor<Path> {

    @Override
    public final FileVisitResult postVisitDirectory(Path path, IOException exc) throws IOException {
        // This runs only after every entry of the directory has been visited and deleted, because
        // Files.delete fails on a non-empty directory.
        Files.delete(path);
        CommonUtils.log("xxq", "文件夹被删除 = " + path.toString());
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult visitFile(Path path, BasicFileAttributes attributes) throws IOException {
        Files.delete(path);
        CommonUtils.log("xxq", "是文件被删除 = " + path.toString());
        return FileVisitResult.CONTINUE;
    }
}
