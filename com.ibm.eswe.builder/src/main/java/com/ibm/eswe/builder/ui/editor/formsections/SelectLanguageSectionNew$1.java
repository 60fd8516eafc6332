package com.ibm.eswe.builder.ui.editor.formsections;
