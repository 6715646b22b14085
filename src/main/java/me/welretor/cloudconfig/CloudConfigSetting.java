// Settings of the cloud config (stored by CloudConfigFileManager under their names).
package me.welretor.cloudconfig;

public enum CloudConfigSetting {
	USE_AGENDA_FOR_MYAGENDA
}
