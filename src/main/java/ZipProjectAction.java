import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

// "Zip Project" in the CSE LogHistory menu
public class ZipProjectAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        ProjectZipper.zip(e.getProject());
    }
}
