package com.sysanix.app.ui.components
