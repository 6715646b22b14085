/*
 * The only setting is USE_AGENDA_FOR_MYAGENDA, and its constant name is the stored key.
 */
package me.welretor.cloudconfig;

/**
 * The settings of the cloud config. CloudConfigFileManager stores each one under its name.
 */
public enum CloudConfigSetting {
	USE_AGENDA_FOR_MYAGENDA
}
