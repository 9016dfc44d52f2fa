package com.obrara.imageframework.view;

/**
 * 편집 모드 여부를 알려주는 화면
 */
public interface EditableHost {
    boolean isEditMode();
}
