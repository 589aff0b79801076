package nortania;

/**
	The virtual machine the application runs in, if any.
*/
public enum VmType
{
	none, vmware, virtualbox, kvm, hyperv, xen, other
}
