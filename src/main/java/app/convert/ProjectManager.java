/*
 * Process-wide registry of DocumentStore projects kept in directories under the app cache dir plus
 * "projects/". getProject lazily creates a store per name and caches it in a ConcurrentHashMap.
 * createProject and openProject both go through getProject, so they share those cached instances.
 * listProjects builds fresh stores from the directory entries without touching the cache, and
 * deleteProject removes a project's directory in the background.
 */
package app.convert;

import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.DocumentStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.common.CommonUtils;

/**
 * 项目管理器
 */
public final class ProjectManager {
    /**
     * Shared singleton created at class load.
     */
    public static ProjectManager instance = new ProjectManager();

    /**
     * Maps a project name to its DocumentStore, so repeated lookups of one name return the same
     * instance.
     */
    public ConcurrentHashMap projectCache = new ConcurrentHashMap();

    /**
     * 创建一个新项目
     */
    public final DocumentStore createProject(int type) {
        FileUtils.getCacheDirPath(Application.instance.getApplicationContext());
        // A generated file name becomes the project name, and getProject caches the new store
        // under it.
        DocumentStore project = getProject(FileNames.generate(""));
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String projectName = "";
        if (android.text.TextUtils.isEmpty(projectName)) {
            StringBuilder sb = new StringBuilder();
            // Each listed type code picks a label prefix, with two pairs sharing one: 104 and 105,
            // and 102 and 103. Any unlisted code falls back to the default label.
            switch (type) {
                case 7:
                    sb.append("试卷");
                    break;
                case 101:
                    sb.append("身份证");
                    break;
                case 5:
                    sb.append("翻译");
                    break;
                case 32:
                    sb.append("测量");
                    break;
                case 109:
                    sb.append("护照");
                    break;
                case 106:
                    sb.append("驾驶证");
                    break;
                case 31:
                    sb.append("计数");
                    break;
                case 104:
                case 105:
                    sb.append("银行卡");
                    break;
                case 102:
                case 103:
                    sb.append("户口簿");
                    break;
                case 107:
                    sb.append("行驶证");
                    break;
                case 108:
                    sb.append("营业执照");
                    break;
                case 10:
                    sb.append("Word文档");
                    break;
                case 12:
                    sb.append("Pdf文档");
                    break;
                case 11:
                    sb.append("Excel文档");
                    break;
                case 6:
                    sb.append("照片");
                    break;
                case 4:
                    sb.append("文字识别");
                    break;
                default:
                    sb.append("文档");
                    break;
            }
            sb.append("_");
            // The name is the label, an underscore, and the current local time in yyyy-MM-dd
            // HH:mm:ss form.
            sb.append(sdf.format(date));
            projectName = sb.toString();
        }
        project.setName(projectName);
        // Milliseconds are divided by 1000 and truncated, so 5,999 ms is stored as the string "5".
        long timestamp = date.getTime() / 1000;
        project.metas.putString("time", timestamp + "");
        // Name, time and type are set on the cached instance, so later getProject calls for this
        // name see them.
        project.setType(type);
        return project;
    }

    public final DocumentStore getProject(String name) {
        DocumentStore project = (DocumentStore) this.projectCache.get(name);
        // A miss creates the store in the projects directory and caches it; the check and the
        // insert are two separate map calls.
        if (project == null) {
            String projectDir = FileUtils.getCacheDirPath(Application.instance.getApplicationContext()) + "projects/";
            project = new DocumentStore(projectDir, name);
            this.projectCache.put(name, project);
        }
        return project;
    }

    /**
     * 删除项目
     */
    public final void deleteProject(String name) {
        String dir = FileUtils.getCacheDirPath(Application.instance.getApplicationContext()) + "projects/";
        String path = dir + name;
        CommonUtils.log("dev", "deleteProject: 删除文件路径 = " + path);
        // Deletion is asynchronous, so the directory may still exist when this returns, and the
        // cache entry for the name is left in place.
        TaskRunner.runInBackground(() -> FileUtils.deleteRecursively(path));
    }

    /**
     * 枚举项目
     */
    public final List<DocumentStore> listProjects() {
        String dir = FileUtils.getCacheDirPath(Application.instance.getApplicationContext()) + "projects/";
        LinkedList<DocumentStore> res = new LinkedList<DocumentStore>();
        File file = new File(dir);
        // A missing projects directory gives an empty list, and only subdirectories become
        // projects.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; ++i) {
                File f = children[i];
                if (f.isDirectory()) {
                    String name = f.getName();
                    // These are new DocumentStore objects, not the cached ones returned by
                    // getProject.
                    res.add(new DocumentStore(dir, name));
                }
            }
        }
        return res;
    }

    /**
     * 打开一个项目
     */
    public final DocumentStore openProject(String name) {
        FileUtils.getCacheDirPath(Application.instance.getApplicationContext());
        return getProject(name);
    }
}
