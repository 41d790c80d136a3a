// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.psi;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface PsiTreeChangeListener extends EventListener {
    void beforeChildAddition(@NotNull PsiTreeChangeEvent event);

    void beforeChildRemoval(@NotNull PsiTreeChangeEvent event);

    void beforeChildReplacement(@NotNull PsiTreeChangeEvent event);

    void beforeChildMovement(@NotNull PsiTreeChangeEvent event);

    void beforeChildrenChange(@NotNull PsiTreeChangeEvent event);

    void beforePropertyChange(@NotNull PsiTreeChangeEvent event);

    void childAdded(@NotNull PsiTreeChangeEvent event);

    void childRemoved(@NotNull PsiTreeChangeEvent event);

    void childReplaced(@NotNull PsiTreeChangeEvent event);

    void childrenChanged(@NotNull PsiTreeChangeEvent event);

    void childMoved(@NotNull PsiTreeChangeEvent event);

    void propertyChanged(@NotNull PsiTreeChangeEvent event);
}
